/*
 * Shows one instruction screen, index 7, with a picture and an HTML text, and wires the shared
 * toolbar so that its left image button returns home and its right one opens the next instruction
 * screen. onAttach fetches the navigation host from the MyFeet singleton. onCreateView inflates
 * the layout and, unless a homing-back flag is set, caches the image and WebView. onViewCreated
 * then configures the toolbar and fills both views. The toolbar is configured again on each
 * superOnResume because other screens rewire the same toolbar, and swipes take the same routes as
 * the buttons.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import org.zalrora.avatar3d.MyFeet;
import org.zalrora.avatar3d.R;

public class FragmentInfoCapturarL extends EvoFragmentInformar {

    /**
     * Returned by theTag() as this screen's identifier; it also prefixes no log lines, which use
     * the literal "TAGG".
     */
    public static final String
            TAG = "FragmentInfoCapturarL";

    /**
     * Screen index passed to both informa_get_img and informa_get_txt to pick this screen's
     * picture and HTML; the following screen uses 8.
     */
    private static final int IND_SCREEN_INFO   = 7;

    private Button    fragmentbar_evo_left_txt;
    private ImageButton fragmentbar_evo_left_img;

    private TextView  fragmentbar_evo_title_txt;

    private Button    fragmentbar_evo_right_txt;
    private ImageButton fragmentbar_evo_right_img;

    /**
     * Navigation and resource host set in onAttach; every helper below dereferences it, so none
     * may run before attach.
     */
    private ActivityKernel    the_screenManager;

    private ImageView  informa_imageInstr;
    private WebView informa_webViewInstr;
    private View r_id_bg;

    /**
     * Factory that stores the given Bundle as fragment arguments, so a fragment rebuilt by the
     * system receives the same arguments.
     */
    public static FragmentInfoCapturarL newInstance(Bundle arguments) {
        Log.i("TAGG", "FragmentInfoCapturarL::newInstance");
        FragmentInfoCapturarL f = new FragmentInfoCapturarL();
        f.setArguments(arguments);
        return f;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.i("TAGG", "FragmentInfoCapturarL::onAttachB");
        // Taken from the singleton rather than from the context argument.
        the_screenManager = MyFeet.sharedInstance().getNavManager();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View the_view = inflater.inflate(
                R.layout.content_info_capturaleft0, container, false);

        // While homing back, the view is still inflated and returned, but the image and WebView
        // fields stay unset; clearing gEvoFragmentReal makes onViewCreated and onViewStateRestored
        // return early, so those fields are never touched.
        if (MyFeet.sharedInstance().flag_homingBack) {
            gEvoFragmentReal = false;
            return the_view;
        }
        Log.i("TAGG", "FragmentInfoCapturarL::onCreateView");

        informa_imageInstr        = (ImageView)the_view.findViewById(R.id.imageInstr);
        informa_webViewInstr      = (WebView)the_view.findViewById(R.id.webViewInstr);

        return the_view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!gEvoFragmentReal) return;
        Log.i("TAGG", "FragmentInfoCapturarL::onViewCreated");
        fragment_navbarConfig();
        muestraInfoImg();
        muestraInfoTxt();
    }

    private void fragment_navbarPrepare() {
        Log.i("TAGG", "FragmentInfoCapturarL::fragment_navbarPrepare");
        // Looked up anew on every call because the toolbar belongs to the singleton and is shared
        // with other screens; text buttons are hidden and image buttons shown.
        fragmentbar_evo_left_txt  = (Button)    MyFeet.sharedInstance().theToolbar.findViewById(R.id.actionbarevo_left_txt);       fragmentbar_evo_left_txt.setVisibility(View.GONE);
        fragmentbar_evo_left_img  = (ImageButton)   MyFeet.sharedInstance().theToolbar.findViewById(R.id.actionbarevo_left_img);       fragmentbar_evo_left_img.setVisibility(View.VISIBLE);   fragmentbar_evo_left_img.setOnClickListener(null);
        // Setting a new listener replaces whatever another screen installed; the left button runs
        // this screen's backward(), so it leads home.
        fragmentbar_evo_left_img.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) {
            Log.i("TAGG", "FragmentInfoCapturarL::fragmentbar_evo_left_img::OnClickListener");
            FragmentInfoCapturarL.this.backward();
        }});

        fragmentbar_evo_title_txt = (TextView)  MyFeet.sharedInstance().theToolbar.findViewById(R.id.actionbarevo_title_txt);

        fragmentbar_evo_right_txt = (Button)    MyFeet.sharedInstance().theToolbar.findViewById(R.id.actionbarevo_right_txt);      fragmentbar_evo_right_txt.setVisibility(View.GONE);
        fragmentbar_evo_right_img = (ImageButton)   MyFeet.sharedInstance().theToolbar.findViewById(R.id.actionbarevo_right_img);      fragmentbar_evo_right_img.setVisibility(View.VISIBLE);   fragmentbar_evo_right_img.setOnClickListener(null);
        fragmentbar_evo_right_img.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) {
            Log.i("TAGG", "FragmentInfoCapturarL::fragmentbar_evo_right_img::OnClickListener");
            FragmentInfoCapturarL.this.forward();
        }});
    }

    private void fragment_navbarConfig() {
        Log.i("TAGG", "FragmentInfoCapturarL::fragment_navbarConfig");
        // Must run first: it assigns the toolbar fields that the lines below dereference.
        fragment_navbarPrepare();

        fragmentbar_evo_title_txt.setText(MyFeet.sharedInstance().get_title_bar_text());
        String bar_letter_color = MyFeet.sharedInstance().get_title_letter_color();

        String pack_name = the_screenManager.getApplicationContext().getPackageName();
        Drawable icon1;
        int ID_img;
        // getIdentifier returns 0 when no drawable has that name, so the > 0 check leaves the
        // button's current icon in place.
        ID_img = the_screenManager.getResources().getIdentifier("reveal_home_black", "drawable", pack_name);
        if (ID_img > 0) {
            icon1 = ContextCompat.getDrawable(the_screenManager.getApplicationContext(), ID_img);
            fragmentbar_evo_left_img.setImageDrawable(icon1);
            // The tint is applied after setImageDrawable so it lands on the new icon;
            // Color.parseColor accepts forms such as "#RRGGBB" and throws IllegalArgumentException
            // for an unrecognised string.
            fragmentbar_evo_left_img.getDrawable().setTint(Color.parseColor(bar_letter_color));
        }
        ID_img = the_screenManager.getResources().getIdentifier("flecha_fw_black", "drawable", pack_name);
        if (ID_img > 0) {
            icon1 = ContextCompat.getDrawable(the_screenManager.getApplicationContext(), ID_img);
            fragmentbar_evo_right_img.setImageDrawable(icon1);
            fragmentbar_evo_right_img.getDrawable().setTint(Color.parseColor(bar_letter_color));
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        Log.i("TAGG", "FragmentInfoCapturarL::onSaveInstanceState");
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (!gEvoFragmentReal) return;
        Log.i("TAGG", "FragmentInfoCapturarL::onViewStateRestored");
    }

    private void muestraInfoImg() {
        Log.i("TAGG", "FragmentInfoCapturarL::muestraInfoImg");
        Display display = the_screenManager.getWindowManager().getDefaultDisplay();
        // getSize fills the point with the display's width and height in pixels, for example 1080
        // by 1920, which is passed on with the screen index.
        Point size = new Point();             display.getSize(size);

        Bitmap bitmap_scaled = informa_get_img(the_screenManager.getApplicationContext(), the_screenManager.getResources(), IND_SCREEN_INFO, size);
        // On a null result the layout's own image stays shown.
        if (bitmap_scaled != null) {
            informa_imageInstr.setImageBitmap(bitmap_scaled);
        }
    }
    private void muestraInfoTxt() {
        Log.i("TAGG", "FragmentInfoCapturarL::muestraInfoTxt");
        String informa_txt_html = informa_get_txt(the_screenManager.getResources(), IND_SCREEN_INFO);
        // A null or empty string skips loading, leaving the WebView as the layout left it.
        if (informa_txt_html != null) {
            if (!informa_txt_html.isEmpty()) {
                // With a null base URL the HTML is loaded from the string itself, decoded as
                // UTF-8; the default font size of 15 applies to text whose size the HTML does not
                // set.
                informa_webViewInstr.loadDataWithBaseURL(null, informa_txt_html, "text/html", "UTF-8", null);
                informa_webViewInstr.getSettings().setDefaultFontSize(15);
            }
        }
    }

    @Override
    public String theTag() {
        // The superclass result is discarded; this class always reports its own TAG.
        super.theTag();
        return TAG;
    }

    @Override
    public void superOnResume() {
        super.extra();
        Log.i("TAGG", "FragmentInfoCapturarL::superOnResume");
        // Reapplies the toolbar on resume, since another screen may have replaced its title, icons
        // and listeners in the meantime.
        fragment_navbarConfig();
    }

    @Override
    public void superOnPause() {
        super.extra();
        Log.i("TAGG", "FragmentInfoCapturarL::superOnPause");
    }

    @Override
    public void backward() {
        super.backward();
        Log.i("TAGG", "FragmentInfoCapturarL::backward");
        // Home is the destination here, not the previous screen; the superclass hook runs first.
        the_screenManager.navigationHome();
    }

    @Override
    public void forward() {
        super.forward();
        Log.i("TAGG", "FragmentInfoCapturarL::forward");
        // Leads to the index-8 instruction screen.
        the_screenManager.gotoInfoCapturarL1();
    }

    @Override
    public void swipeBackward() {
        // Runs the swipe hook and then backward(), which runs its own superclass hook too, so a
        // swipe fires both hooks before navigating home.
        super.swipeBackward();
        backward();
    }

    @Override
    public void swipeForward() {
        super.swipeForward();
        // As with the back swipe, both the swipe and the forward hooks run before navigating.
        forward();
    }

}
