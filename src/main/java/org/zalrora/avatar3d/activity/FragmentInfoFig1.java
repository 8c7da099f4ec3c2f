/*
 * Presents an information screen whose image and HTML text the base class supplies for screen
 * index 2, and uses the shared toolbar for back and forward navigation. onAttach keeps the
 * navigation manager, onCreateView binds the content views, and onViewCreated sets up the toolbar
 * and then shows the image and text. When the homing-back flag is set at view creation, the
 * fragment only inflates its layout and every later setup step is skipped. Unlike the capture info
 * screens, its left arrow steps back one screen, and its right arrow opens the second figure
 * screen.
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

public class FragmentInfoFig1 extends EvoFragmentInformar {

    public static final String TAG= "FragmentInfoFig1";
    /**
     * Assigned in onAttach from the singleton and used for resources, display size and navigation,
     * so it must exist before the view callbacks run.
     */
    private ActivityKernel the_screenManager;
    /**
     * Selects this screen's image and text in informa_get_img and informa_get_txt; the capture
     * info screens use 5 and 6.
     */
    private static final int IND_SCREEN_INFO= 2;
    private ImageView informa_imageInstr;
    private WebView informa_webViewInstr;
    private Button fragmentbar_evo_left_txt;
    private ImageButton fragmentbar_evo_left_img;
    private TextView fragmentbar_evo_title_txt;
    private Button fragmentbar_evo_right_txt;
    private ImageButton fragmentbar_evo_right_img;
    private View r_id_bg;

    public static FragmentInfoFig1 newInstance(Bundle args) {
        Log.i("TAGG","FragmentInfoFig1::newInstance");
        FragmentInfoFig1 fragment = new FragmentInfoFig1();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.i("TAGG","FragmentInfoFig1::onAttachB");
        // Attach precedes the view callbacks, so the manager is available to them.
        the_screenManager= MyFeet.sharedInstance().getNavManager();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.content_info_fig1, container, false);
        // The layout is still returned, but the content views are left unbound and
        // gEvoFragmentReal=false stops onViewCreated and onViewStateRestored early.
        if (MyFeet.sharedInstance().flag_homingBack) {
            gEvoFragmentReal = false;
            return view;
        }
        Log.i("TAGG","FragmentInfoFig1::onCreateView");
        informa_imageInstr= view.findViewById(R.id.imageInstr);
        informa_webViewInstr= view.findViewById(R.id.webViewInstr);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!gEvoFragmentReal) { return;}
        Log.i("TAGG","FragmentInfoFig1::onViewCreated");

        fragment_navbarConfig();
        muestraInfoImg();
        muestraInfoTxt();
    }

    private void fragment_navbarPrepare()
    {
        Log.i("TAGG","FragmentInfoFig1::fragment_navbarPrepare");
        // The toolbar comes from the singleton and is shared, so the text buttons are hidden and
        // the image buttons shown again on every call.
        fragmentbar_evo_left_txt= MyFeet.sharedInstance().theToolbar.findViewById(R.id.actionbarevo_left_txt);
        fragmentbar_evo_left_txt.setVisibility(View.GONE);
        fragmentbar_evo_left_img= MyFeet.sharedInstance().theToolbar.findViewById(R.id.actionbarevo_left_img);
        fragmentbar_evo_left_img.setVisibility(View.VISIBLE);
        // Replacing the listener routes a left click to this fragment's backward() instead of the
        // handler of the screen that used the toolbar before.
        fragmentbar_evo_left_img.setOnClickListener(null);
        fragmentbar_evo_left_img.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) {
                Log.i("TAGG","FragmentInfoFig1::fragmentbar_evo_left_img::OnClickListener");
                backward();
        }});

        fragmentbar_evo_title_txt= MyFeet.sharedInstance().theToolbar.findViewById(R.id.actionbarevo_title_txt);

        fragmentbar_evo_right_txt= MyFeet.sharedInstance().theToolbar.findViewById(R.id.actionbarevo_right_txt);
        fragmentbar_evo_right_txt.setVisibility(View.GONE);
        fragmentbar_evo_right_img= MyFeet.sharedInstance().theToolbar.findViewById(R.id.actionbarevo_right_img);
        fragmentbar_evo_right_img.setVisibility(View.VISIBLE);
        fragmentbar_evo_right_img.setOnClickListener(null);
        fragmentbar_evo_right_img.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) {
                Log.i("TAGG","FragmentInfoFig1::fragmentbar_evo_right_img::OnClickListener");
                forward();
        }});
    }

    private void fragment_navbarConfig()
    {
        Log.i("TAGG","FragmentInfoFig1::fragment_navbarConfig");
        fragment_navbarPrepare();

        // fragment_navbarPrepare above must run first, since it assigns the title and button
        // fields used here.
        fragmentbar_evo_title_txt.setText(MyFeet.sharedInstance().get_title_bar_text());
        String letter_color= MyFeet.sharedInstance().get_title_letter_color();


        String package_name= the_screenManager.getApplicationContext().getPackageName();
        int r_id_bg;

        Drawable drwbl;
        // This screen's left icon is a back arrow rather than the home icon of the capture info
        // screens; an id of 0 means no such drawable, and the icon is kept.
        r_id_bg= the_screenManager.getResources().getIdentifier("flecha_back_black", "drawable", package_name);
        if (r_id_bg > 0) {
            drwbl = ContextCompat.getDrawable(the_screenManager.getApplicationContext(), r_id_bg);
            fragmentbar_evo_left_img.setImageDrawable(drwbl);
            // The tint uses Color.parseColor on the singleton's color string, which throws
            // IllegalArgumentException if the string cannot be parsed.
            fragmentbar_evo_left_img.getDrawable().setTint(Color.parseColor(letter_color));
        }

        r_id_bg= the_screenManager.getResources().getIdentifier("flecha_fw_black", "drawable", package_name);
        if (r_id_bg > 0) {
            drwbl = ContextCompat.getDrawable(the_screenManager.getApplicationContext(), r_id_bg);
            fragmentbar_evo_right_img.setImageDrawable(drwbl);
            fragmentbar_evo_right_img.getDrawable().setTint(Color.parseColor(letter_color));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Log.i("TAGG","FragmentInfoFig1::onSaveInstanceState");
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (!gEvoFragmentReal) { return;}
        Log.i("TAGG","FragmentInfoFig1::onViewStateRestored");
    }

    private void muestraInfoImg()
    {
        Log.i("TAGG","FragmentInfoFig1::muestraInfoImg");
        Display display = the_screenManager.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        // The display's pixel size lets the base class scale the bitmap; a null result keeps the
        // layout's image.
        display.getSize(size);

        Bitmap theInfoBitmap = informa_get_img(the_screenManager.getApplicationContext(), the_screenManager.getResources(), IND_SCREEN_INFO, size);
        if (theInfoBitmap != null) {
            informa_imageInstr.setImageBitmap(theInfoBitmap);
        }
    }

    private void muestraInfoTxt()
    {
        Log.i("TAGG","FragmentInfoFig1::muestraInfoTxt");

        String theInfoTxt = informa_get_txt(the_screenManager.getResources(), IND_SCREEN_INFO);
        // Loading only happens for non-null, non-empty text; otherwise the WebView stays blank.
        if (theInfoTxt != null) {
            if (!theInfoTxt.isEmpty()) {
                // The string is shown as UTF-8 HTML with null base and history URLs, then the
                // default font size is set to 15.
                informa_webViewInstr.loadDataWithBaseURL(null, theInfoTxt, "text/html", "UTF-8", null);
                informa_webViewInstr.getSettings().setDefaultFontSize(15);
            }
        }
    }

    @Override
    public String theTag() {
        // The base tag is ignored and TAG is returned.
        super.theTag();
        return TAG;
    }

    @Override
    public void superOnResume() {
        super.extra();
        Log.i("TAGG","FragmentInfoFig1::superOnResume");
        // On resume the shared toolbar is reconfigured, since another fragment may have left its
        // own title, icons or listeners on it.
        fragment_navbarConfig();
    }

    @Override
    public void superOnPause() {
        super.extra();
        Log.i("TAGG","FragmentInfoFig1::superOnPause");
    }

    @Override
    public void backward() {
        super.backward();
        Log.i("TAGG","FragmentInfoFig1::backward");
        // Unlike the capture info screens, backward here steps back through navigation instead of
        // going home.
        the_screenManager.navigationBackward();
    }

    @Override
    public void forward() {
        super.forward();
        Log.i("TAGG","FragmentInfoFig1::forward");
        the_screenManager.gotoInfoFig2();
    }

    @Override
    public void swipeBackward() {
        super.swipeBackward();
        // Both swipes reuse the button handlers once the base class has handled the swipe.
        backward();
    }

    @Override
    public void swipeForward() {
        super.swipeForward();
        forward();
    }
}
