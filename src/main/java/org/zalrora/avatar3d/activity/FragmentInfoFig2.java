/*
 * Shows one information screen (index 3) as a bitmap loaded with the display size plus HTML text,
 * and takes over the shared toolbar while visible. When created during a homing-back pass it only
 * inflates its layout and clears gEvoFragmentReal, and the later callbacks then return early.
 * Otherwise onViewCreated sets up the toolbar first and then fills the image and web view through
 * the inherited informa_get_img and informa_get_txt loaders. The arrow buttons, swipes, backward
 * and forward all act through the screen manager fetched in onAttach, so attach must come before
 * any of them.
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

public class FragmentInfoFig2 extends EvoFragmentInformar {
    public static final String TAG = "FragmentInfoFig2";
    /**
     * Selects this screen's picture and text in both inherited loaders; the tools screen uses 0
     * for the same purpose.
     */
    private static final int IND_SCREEN_INFO = 3;

    private View r_id_bg;
    /**
     * Navigation owner taken from MyFeet in onAttach. It supplies resources, display, application
     * context and every screen change, so it is null before attach.
     */
    private ActivityKernel the_screenManager;

    private ImageView informa_imageInstr;
    private WebView informa_webViewInstr;

    private ImageButton fragmentbar_evo_left_img, fragmentbar_evo_right_img;
    private Button fragmentbar_evo_left_txt, fragmentbar_evo_right_txt;
    private TextView fragmentbar_evo_title_txt;

    /**
     * Only stores the arguments; views and the manager are filled in later by the lifecycle
     * callbacks.
     */
    public static FragmentInfoFig2 newInstance(Bundle arguments) {
        Log.i("TAGG", "FragmentInfoFig2::newInstance");
        FragmentInfoFig2 f = new FragmentInfoFig2();
        f.setArguments(arguments);

        return f;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.i("TAGG", "FragmentInfoFig2::onAttachB");
        the_screenManager = MyFeet.sharedInstance().getNavManager();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Inflated without attaching; the container attaches the returned view itself.
        View v = inflater.inflate(R.layout.content_info_fig2, container, false);

        // while homing back the fragment is only a placeholder, skip the view setup
        if (MyFeet.sharedInstance().flag_homingBack) {
            // Read by onViewCreated and onViewStateRestored. In this case the image and web view
            // references stay null.
            gEvoFragmentReal = false;
            return v;
        }

        Log.i("TAGG", "FragmentInfoFig2::onCreateView");
        informa_imageInstr = v.findViewById(R.id.imageInstr);
        informa_webViewInstr = v.findViewById(R.id.webViewInstr);

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A placeholder never looked up its views, so the loaders below would fail on null
        // references.
        if (!gEvoFragmentReal) {
            return;
        }

        Log.i("TAGG", "FragmentInfoFig2::onViewCreated");
        fragment_navbarConfig();

        muestraInfoImg();
        muestraInfoTxt();
    }

    /**
     * Controls are looked up on the toolbar held by MyFeet, not in this fragment's layout. Text
     * buttons are hidden and the arrow images shown.
     */
    private void fragment_navbarPrepare() {
        Log.i("TAGG", "FragmentInfoFig2::fragment_navbarPrepare");

        fragmentbar_evo_left_txt = MyFeet.sharedInstance().theToolbar.findViewById(R.id.actionbarevo_left_txt);
        fragmentbar_evo_left_txt.setVisibility(View.GONE);
        fragmentbar_evo_left_img = MyFeet.sharedInstance().theToolbar.findViewById(R.id.actionbarevo_left_img);
        fragmentbar_evo_left_img.setVisibility(View.VISIBLE);

        // The toolbar buttons are shared, so each listener is replaced to route clicks to this
        // fragment's backward and forward.
        fragmentbar_evo_left_img.setOnClickListener(null);
        fragmentbar_evo_left_img.setOnClickListener(new View.OnClickListener() {  //reasigna
            @Override
            public void onClick(View v) {
                Log.i("TAGG", "FragmentInfoFig2::fragmentbar_evo_left_img::OnClickListener");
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
                Log.i("TAGG", "FragmentInfoFig2::fragmentbar_evo_right_img::OnClickListener");
                forward();
            }
        });
    }

    /**
     * The arrow icons are tinted with the title letter colour. Color.parseColor throws
     * IllegalArgumentException unless the string is a form it accepts, such as "#RRGGBB".
     */
    private void fragment_navbarConfig() {
        Log.i("TAGG", "FragmentInfoFig2::fragment_navbarConfig");
        fragment_navbarPrepare();

        fragmentbar_evo_title_txt.setText(MyFeet.sharedInstance().get_title_bar_text());

        String title_color = MyFeet.sharedInstance().get_title_letter_color();
        String theURI = the_screenManager.getApplicationContext().getPackageName();

        // getIdentifier returns 0 when no drawable of that name exists in the package, and the
        // current icon is then left unchanged.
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
        Log.i("TAGG", "FragmentInfoFig2::onSaveInstanceState");
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        if (!gEvoFragmentReal) {
            return;
        }

        Log.i("TAGG", "FragmentInfoFig2::onViewStateRestored");
    }

    private void muestraInfoImg() {
        Log.i("TAGG", "FragmentInfoFig2::muestraInfoImg");
        // The current display size in pixels is passed with the screen index to the inherited
        // image loader.
        Display display = the_screenManager.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        Bitmap bmp = informa_get_img(the_screenManager.getApplicationContext(), the_screenManager.getResources(), IND_SCREEN_INFO, size);

        // A null bitmap keeps whatever image the layout already shows.
        if (bmp != null) {
            informa_imageInstr.setImageBitmap(bmp);
        }
    }

    private void muestraInfoTxt() {
        Log.i("TAGG", "FragmentInfoFig2::muestraInfoTxt");
        String theText = informa_get_txt(the_screenManager.getResources(), IND_SCREEN_INFO);

        // Null or empty text leaves the web view blank. A null base URL renders the string as
        // standalone HTML in UTF-8.
        if (theText != null && theText.isEmpty() == false) {
            informa_webViewInstr.loadDataWithBaseURL(null, theText, "text/html", "UTF-8", null);
            // The default size applies to page text that sets no size of its own.
            informa_webViewInstr.getSettings().setDefaultFontSize(15);
        }
    }

    @Override
    public String theTag() {
        super.theTag();

        // The base class result is discarded and this class's TAG is returned.
        String aux = TAG;
        return aux;
    }

    @Override
    public void superOnResume() {
        super.extra();

        Log.i("TAGG", "FragmentInfoFig2::superOnResume");
        // Reapplied on every resume because the toolbar lives outside this fragment and its title,
        // icons and listeners may have changed meanwhile.
        fragment_navbarConfig();
    }

    @Override
    public void superOnPause() {
        super.extra();

        Log.i("TAGG", "FragmentInfoFig2::superOnPause");
    }

    @Override
    public void backward() {
        super.backward();

        Log.i("TAGG", "FragmentInfoFig2::backward");

        // Back steps one screen back in the navigation, whereas the tools screen goes straight
        // home.
        the_screenManager.navigationBackward();
    }

    @Override
    public void forward() {
        super.forward();

        Log.i("TAGG", "FragmentInfoFig2::forward");

        // Forward leads to the R1 capture-information screen.
        the_screenManager.gotoInfoCapturarR1();
    }

    @Override
    public void swipeBackward() {
        super.swipeBackward();
        // Swipes reuse the button handlers, so both gestures and taps navigate the same way.
        this.backward();
    }

    @Override
    public void swipeForward() {
        super.swipeForward();
        this.forward();
    }
}
