/*
 * Shows the first information screen (index 0), a bitmap loaded with the display size plus HTML
 * text, and takes over the shared toolbar while visible. During a homing-back pass it only
 * inflates its layout and clears gEvoFragmentReal, so the view callbacks that follow return early.
 * Otherwise onViewCreated configures the toolbar and then fills the image and web view from the
 * inherited loaders. Taps and swipes lead through backward and forward to the screen manager
 * obtained in onAttach: back returns home and forward opens the capture-information screen.
 */
package org.zalrora.avatar3d.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import org.zalrora.avatar3d.MyFeet;
import org.zalrora.avatar3d.R;

public class FragmentInfoHerramientas extends EvoFragmentInformar {
    public static final String TAG = "FragmentInfoHerramientas";
    /**
     * Index given to informa_get_img and informa_get_txt to pick this screen's picture and text.
     */
    private static final int IND_SCREEN_INFO = 0;

    private View r_id_bg;
    /**
     * Set in onAttach from MyFeet. It provides resources, the window manager, the application
     * context and all navigation, so it must not be used before attach.
     */
    private ActivityKernel the_screenManager;

    private ImageView informa_imageInstr;
    private WebView informa_webViewInstr;

    private ImageButton fragmentbar_evo_left_img, fragmentbar_evo_right_img;
    private Button fragmentbar_evo_left_txt, fragmentbar_evo_right_txt;
    private TextView fragmentbar_evo_title_txt;

    /**
     * Only stores the arguments; every field stays empty until the lifecycle callbacks run.
     */
    public static FragmentInfoHerramientas newInstance(Bundle arguments) {
        Log.i("TAGG", "FragmentInfoHerramientas::newInstance");
        FragmentInfoHerramientas f = new FragmentInfoHerramientas();
        f.setArguments(arguments);

        return f;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.i("TAGG", "FragmentInfoHerramientas::onAttachB");
        the_screenManager = MyFeet.sharedInstance().getNavManager();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Inflated without attaching, because the container adds the returned view itself.
        View v = inflater.inflate(R.layout.content_info_herramientas, container, false);

        // while homing back the fragment is only a placeholder, skip the view setup
        if (MyFeet.sharedInstance().flag_homingBack) {
            // Makes onViewCreated and onViewStateRestored skip their work, since the view
            // references below are never looked up.
            gEvoFragmentReal = false;
            return v;
        }

        Log.i("TAGG", "FragmentInfoHerramientas::onCreateView");
        informa_imageInstr = v.findViewById(R.id.imageInstr);
        informa_webViewInstr = v.findViewById(R.id.webViewInstr);

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Without looked-up views, the toolbar and content loaders must not run.
        if (!gEvoFragmentReal) {
            return;
        }

        Log.i("TAGG", "FragmentInfoHerramientas::onViewCreated");
        fragment_navbarConfig();

        muestraInfoImg();
        muestraInfoTxt();
    }

    /**
     * Finds the arrow and text controls on the toolbar owned by MyFeet, hides the text buttons and
     * shows the image arrows.
     */
    private void fragment_navbarPrepare() {
        Log.i("TAGG", "FragmentInfoHerramientas::fragment_navbarPrepare");

        fragmentbar_evo_left_txt = MyFeet.sharedInstance().theToolbar.findViewById(R.id.actionbarevo_left_txt);
        fragmentbar_evo_left_txt.setVisibility(View.GONE);
        fragmentbar_evo_left_img = MyFeet.sharedInstance().theToolbar.findViewById(R.id.actionbarevo_left_img);
        fragmentbar_evo_left_img.setVisibility(View.VISIBLE);

        // The buttons belong to the shared toolbar, so their listeners are replaced to send clicks
        // to this fragment.
        fragmentbar_evo_left_img.setOnClickListener(null);
        fragmentbar_evo_left_img.setOnClickListener(new View.OnClickListener() {  //reasigna
            @Override
            public void onClick(View v) {
                Log.i("TAGG", "FragmentInfoHerramientas::fragmentbar_evo_left_img::OnClickListener");
                backward();
            }
        });

        fragmentbar_evo_title_txt = MyFeet.sharedInstance().theToolbar.findViewById(R.id.actionbarevo_title_txt);

        fragmentbar_evo_right_txt = MyFeet.sharedInstance().theToolbar.findViewById(R.id.actionbarevo_right_txt);
        fragmentbar_evo_right_txt.setVisibility(View.GONE);
        fragmentbar_evo_right_img = MyFeet.sharedInstance().theToolbar.findViewById(R.id.actionbarevo_right_img);
        fragmentbar_evo_right_img.setVisibility(View.VISIBLE);

        fragmentbar_evo_right_img.setOnClickListener(null);
        fragmentbar_evo_right_img.setOnClickListener(new View.OnClickListener() { //reasigna
            @Override
            public void onClick(View v) {
                Log.i("TAGG", "FragmentInfoHerramientas::fragmentbar_evo_right_img::OnClickListener");
                forward();
            }
        });
    }

    /**
     * Sets the title from MyFeet and tints both arrow icons with the title letter colour. That
     * colour must be a string Color.parseColor accepts, or it throws IllegalArgumentException.
     */
    private void fragment_navbarConfig() {
        Log.i("TAGG", "FragmentInfoHerramientas::fragment_navbarConfig");
        fragment_navbarPrepare();

        fragmentbar_evo_title_txt.setText(MyFeet.sharedInstance().get_title_bar_text());

        String title_color = MyFeet.sharedInstance().get_title_letter_color();
        String theURI = the_screenManager.getApplicationContext().getPackageName();

        // A 0 result means no drawable with that name exists in the package, and the icon is left
        // as it was.
        int imgidx = the_screenManager.getResources().getIdentifier("flecha_back_black", "drawable", theURI);
        if (imgidx > 0) {
            Drawable drawable = ContextCompat.getDrawable(the_screenManager.getApplicationContext(), imgidx);
            fragmentbar_evo_left_img.setImageDrawable(drawable);
            fragmentbar_evo_left_img.getDrawable().setTint(Color.parseColor(title_color));
        }

        imgidx = the_screenManager.getResources().getIdentifier("flecha_fw_black", "drawable", theURI);
        if (imgidx > 0) {
            Drawable drawable = ContextCompat.getDrawable(the_screenManager.getApplicationContext(), imgidx);
            fragmentbar_evo_right_img.setImageDrawable(drawable);
            fragmentbar_evo_right_img.getDrawable().setTint(Color.parseColor(title_color));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Log.i("TAGG", "FragmentInfoHerramientas::onSaveInstanceState");
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        if (!gEvoFragmentReal) {
            return;
        }

        Log.i("TAGG", "FragmentInfoHerramientas::onViewStateRestored");
    }

    private void muestraInfoImg() {
        Log.i("TAGG", "FragmentInfoHerramientas::muestraInfoImg");
        // The display size in pixels is handed to the inherited loader along with the screen
        // index.
        Display display = the_screenManager.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        Bitmap bmp = informa_get_img(the_screenManager.getApplicationContext(), the_screenManager.getResources(), IND_SCREEN_INFO, size);

        // When the loader returns null, the layout's own image stays.
        if (bmp != null) {
            informa_imageInstr.setImageBitmap(bmp);
        }
    }

    private void muestraInfoTxt() {
        Log.i("TAGG", "FragmentInfoHerramientas::muestraInfoTxt");
        String theText = informa_get_txt(the_screenManager.getResources(), IND_SCREEN_INFO);

        // Null or empty text leaves the web view untouched. Otherwise the string is loaded as HTML
        // in UTF-8 with no base URL.
        if (theText != null && theText.isEmpty() == false) {
            informa_webViewInstr.loadDataWithBaseURL(null, theText, "text/html", "UTF-8", null);
            // Font size 15 becomes the default for page text that declares no size.
            informa_webViewInstr.getSettings().setDefaultFontSize(15);
        }
    }

    @Override
    public String theTag() {
        super.theTag();

        // Returns this class's TAG and ignores the base class value.
        String aux = TAG;
        return aux;
    }

    @Override
    public void superOnResume() {
        super.extra();

        Log.i("TAGG", "FragmentInfoHerramientas::superOnResume");
        // The shared toolbar may have been reconfigured while this fragment was paused, so the
        // title, icons and listeners are set again.
        fragment_navbarConfig();
    }

    @Override
    public void superOnPause() {
        super.extra();

        Log.i("TAGG", "FragmentInfoHerramientas::superOnPause");
    }

    @Override
    public void backward() {
        super.backward();

        Log.i("TAGG", "FragmentInfoHerramientas::backward");

        // Back leaves the information sequence and returns to the home screen instead of the
        // previous one.
        the_screenManager.navigationHome();
    }

    @Override
    public void forward() {
        super.forward();

        Log.i("TAGG", "FragmentInfoHerramientas::forward");

        // Forward opens the capture-information screen reached through gotoInfoCapturarR.
        the_screenManager.gotoInfoCapturarR();
    }

    @Override
    public void swipeBackward() {
        super.swipeBackward();
        // A backward swipe behaves exactly like tapping the left arrow.
        this.backward();
    }

    @Override
    public void swipeForward() {
        super.swipeForward();
        // A forward swipe behaves exactly like tapping the right arrow.
        this.forward();
    }
}
