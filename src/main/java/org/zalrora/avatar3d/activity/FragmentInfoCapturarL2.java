/*
 * Shows one instruction screen, an image above HTML text in a WebView, and wires the shared
 * toolbar so its left image button goes home and its right one goes on to the L2 capture screen.
 * onAttach takes the navigation manager from the MyFeet singleton, and every later step uses it
 * for context, resources, display and navigation. onCreateView inflates the layout and, when
 * MyFeet.flag_homingBack is set, clears gEvoFragmentReal so that onViewCreated and
 * onViewStateRestored return early. Otherwise onViewCreated sets up the toolbar and then fills the
 * image and the text. superOnResume redoes the toolbar setup, and swipes reuse the same backward
 * and forward paths as the buttons.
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
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import org.zalrora.avatar3d.MyFeet;
import org.zalrora.avatar3d.R;

public class FragmentInfoCapturarL2 extends EvoFragmentInformar {

    public static final String TAG = "FragmentInfoCapturarL2";
    /**
     * Index passed to both informa_get_img and informa_get_txt, so the image and the text come
     * from the same entry; the L3 screen passes 10.
     */
    private static final int IND_SCREEN_INFO = 9;

    /**
     * Set in onAttach and never cleared here, so every method that uses it assumes onAttach has
     * already run.
     */
    private ActivityKernel the_screenManager;
    private TextView fragmentbar_evo_title_txt;
    private Button   fragmentbar_evo_left_txt;
    private ImageButton fragmentbar_evo_left_img;
    private Button   fragmentbar_evo_right_txt;
    private ImageButton fragmentbar_evo_right_img;
    private View r_id_bg;
    private ImageView informa_imageInstr;
    private WebView informa_webViewInstr;


    // ***********************************************************
    // ***********************************************************
    // ***********************************************************

    public static FragmentInfoCapturarL2 newInstance(Bundle args) {
        // Stores args as the fragment arguments, so a recreated fragment gets the same Bundle
        // back.
        Log.i("TAGG", "FragmentInfoCapturarL2::newInstance");
        FragmentInfoCapturarL2 fragment = new FragmentInfoCapturarL2();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context a) {
        super.onAttach(a);
        Log.i("TAGG", "FragmentInfoCapturarL2::onAttachB");
        // The manager comes from the shared singleton, not from the Context passed in.
        the_screenManager = MyFeet.sharedInstance().getNavManager();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The layout is inflated before the flag check, so a view is returned on both paths.
        View position_view = inflater.inflate(R.layout.content_info_capturaleft2, container, false);
        // While homing back, the image and WebView lookups are skipped and those fields stay null,
        // so code that uses them must first check gEvoFragmentReal.
        if (MyFeet.sharedInstance().flag_homingBack) {
            gEvoFragmentReal = false;
            return position_view;
        }
        Log.i("TAGG", "FragmentInfoCapturarL2::onCreateView");
        informa_imageInstr=(ImageView)position_view.findViewById(R.id.imageInstr);
        informa_webViewInstr=(WebView)position_view.findViewById(R.id.webViewInstr);
        return position_view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A non-real fragment sets up no toolbar and loads no content.
        if (!gEvoFragmentReal) { return; }
        Log.i("TAGG", "FragmentInfoCapturarL2::onViewCreated");
        // The toolbar is set first and the content after it; the image and the text do not depend
        // on each other.
        fragment_navbarConfig();
        muestraInfoImg();
        muestraInfoTxt();
    }

    private void fragment_navbarPrepare() {
        Log.i("TAGG", "FragmentInfoCapturarL2::fragment_navbarPrepare");
        // The toolbar belongs to MyFeet, not to this fragment's view, so its buttons are looked up
        // again on every call and not cached from the layout.
        fragmentbar_evo_left_txt = (Button) MyFeet.sharedInstance().theToolbar.findViewById(R.id.actionbarevo_left_txt);
        fragmentbar_evo_left_txt.setVisibility(View.GONE);
        fragmentbar_evo_left_img = (ImageButton) MyFeet.sharedInstance().theToolbar.findViewById(R.id.actionbarevo_left_img);
        fragmentbar_evo_left_img.setVisibility(View.VISIBLE);
        // The listener is cleared and then replaced, so a tap on the shared left button runs only
        // this fragment's backward().
        fragmentbar_evo_left_img.setOnClickListener(null);
        fragmentbar_evo_left_img.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                Log.i("TAGG", "FragmentInfoCapturarL2::fragmentbar_evo_left_img::OnClickListener");
                backward();
            }
        });
        // The title view is only fetched here; fragment_navbarConfig sets its text after this
        // method returns.
        fragmentbar_evo_title_txt = (TextView) MyFeet.sharedInstance().theToolbar.findViewById(R.id.actionbarevo_title_txt);
        fragmentbar_evo_right_txt = (Button) MyFeet.sharedInstance().theToolbar.findViewById(R.id.actionbarevo_right_txt);
        fragmentbar_evo_right_txt.setVisibility(View.GONE);
        fragmentbar_evo_right_img = (ImageButton) MyFeet.sharedInstance().theToolbar.findViewById(R.id.actionbarevo_right_img);
        fragmentbar_evo_right_img.setVisibility(View.VISIBLE);
        // As on the left side, the shared right button ends up with one handler, which calls
        // forward().
        fragmentbar_evo_right_img.setOnClickListener(null);
        fragmentbar_evo_right_img.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                Log.i("TAGG", "FragmentInfoCapturarL2::fragmentbar_evo_right_img::OnClickListener");
                forward();
            }
        });
    }
    private void fragment_navbarConfig() {
        Log.i("TAGG", "FragmentInfoCapturarL2::fragment_navbarConfig");
        fragment_navbarPrepare();
        // fragment_navbarPrepare must run first, because it is what assigns
        // fragmentbar_evo_title_txt and the two image buttons.
        fragmentbar_evo_title_txt.setText( MyFeet.sharedInstance().get_title_bar_text() );
        // Color.parseColor throws IllegalArgumentException on text it cannot parse; for example
        // "#FF0000" gives opaque red.
        String str1 = MyFeet.sharedInstance().get_title_letter_color(); // hexadecimal
        // LEFT BUTTON
        int iDrawable1 = -1;
        // getIdentifier returns 0 when the package has no drawable by that name, so the > 0 tests
        // below leave the button's current icon in place.
        String the_package = the_screenManager.getApplicationContext().getPackageName();
        iDrawable1 = the_screenManager.getResources().getIdentifier("reveal_home_black",
                "drawable",
                the_package);
        if (iDrawable1>0) {
            Drawable d1 = ContextCompat.getDrawable(
                    the_screenManager.getApplicationContext(), iDrawable1);
            fragmentbar_evo_left_img.setImageDrawable(d1);
            // Both icons are tinted with the same colour string as the title letters.
            fragmentbar_evo_left_img.getDrawable().setTint(Color.parseColor(str1));
        }
        // RIGHT BUTTON
        int iDrawable2 = -1;
        iDrawable2 = the_screenManager.getResources().getIdentifier("flecha_fw_black",
                "drawable",
                the_package);
        if (iDrawable2>0) {
            Drawable d2 = ContextCompat.getDrawable(
                    the_screenManager.getApplicationContext(), iDrawable2);
            fragmentbar_evo_right_img.setImageDrawable(d2);
            fragmentbar_evo_right_img.getDrawable().setTint(Color.parseColor(str1));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        Log.i("TAGG", "FragmentInfoCapturarL2::onSaveInstanceState");
        super.onSaveInstanceState(savedInstanceState);
    }
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (!gEvoFragmentReal) { return; }
        Log.i("TAGG", "FragmentInfoCapturarL2::onViewStateRestored");
    }

    private void muestraInfoImg() {
        Log.i("TAGG", "FragmentInfoCapturarL2::muestraInfoImg");
        // The display size in pixels is read into a Point and passed to informa_get_img together
        // with the screen index.
        Display display = the_screenManager.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        Bitmap bitmap = informa_get_img(the_screenManager.getApplicationContext(),
                                        the_screenManager.getResources(),
                                        IND_SCREEN_INFO, size);
        // A null bitmap leaves the ImageView as the layout inflated it.
        if (bitmap!=null) {
            informa_imageInstr.setImageBitmap(bitmap);
        }
    }

    private void muestraInfoTxt() {
        Log.i("TAGG", "FragmentInfoCapturarL2::muestraInfoTxt");
        String info_txt = informa_get_txt(the_screenManager.getResources(), IND_SCREEN_INFO);
        // Null or empty text skips the load, and the default font size of 15 is then set only when
        // HTML was loaded.
        if (info_txt!=null && !info_txt.isEmpty()) {
            // With a null base URL the string is rendered as HTML in UTF-8.
            informa_webViewInstr.loadDataWithBaseURL(null, info_txt, "text/html", "UTF-8", null);
            WebSettings webSettings = informa_webViewInstr.getSettings();
            webSettings.setDefaultFontSize(15);
        }
    }

    // ***********************************************************
    // ***********************************************************
    // ***********************************************************

    @Override
    public String theTag() {
        // The parent call still runs, but its result is ignored in favour of this class's TAG.
        super.theTag();
        return FragmentInfoCapturarL2.TAG;
    }

    // Overrides
    @Override
    public void superOnResume() {
        // Runs super.extra() rather than a parent resume, then applies this screen's title, icons
        // and listeners to the shared toolbar again.
        super.extra();
        Log.i("TAGG", "FragmentInfoCapturarL2::superOnResume");
        fragment_navbarConfig();
    }

    // Overrides
    @Override
    public void superOnPause() {
        super.extra();
        Log.i("TAGG", "FragmentInfoCapturarL2::superOnPause");
    }

    // Overrides
    @Override
    public void backward() {
        super.backward();
        Log.i("TAGG", "FragmentInfoCapturarL2::backward");
        // After the parent's backward step, the left button and a backward swipe both lead home.
        the_screenManager.navigationHome();
    }

    // Overrides
    @Override
    public void forward()  {
        super.forward();
        Log.i("TAGG", "FragmentInfoCapturarL2::forward");
        // The right button and a forward swipe both move on to the L2 capture screen.
        the_screenManager.gotoCapturarL2();
    }

    // Overrides
    @Override
    public void swipeBackward() {
        // super.swipeBackward runs first, then backward(), which also calls super.backward before
        // navigating home.
        super.swipeBackward();
        backward();
    }

    // Overrides
    @Override
    public void swipeForward() {
        super.swipeForward();
        // super.swipeForward runs first, then forward(), which also calls super.forward before
        // opening the L2 capture screen.
        forward();
    }

}
