/*
 * Shows one information screen: an image and an HTML text, both fetched through inherited helpers
 * using screen index 1, under a shared toolbar with back and forward arrows. onAttach takes the
 * navigation manager from the MyFeet singleton, onCreateView inflates the layout and looks up the
 * image and web views, and onViewCreated configures the toolbar and then fills both views. When
 * MyFeet's flag_homingBack is set, the inherited gEvoFragmentReal flag is cleared, and
 * onViewCreated and onViewStateRestored then skip their work. Arrow taps and swipes all end in
 * backward or forward, which call navigationBackward or gotoInfoFig1 on the navigation manager.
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

public class FragmentInfoCapturarR extends EvoFragmentInformar
{
    public static final String TAG = "FragmentInfoCapturarR";

    /**
     * Index passed to both inherited content helpers, so it alone decides which image and text
     * this screen shows.
     */
    private static final int IND_SCREEN_INFO = 1;

    private View r_id_bg;

    /**
     * Set in onAttach and used for resources, the display, the package name and navigation, so any
     * method touching it needs onAttach to have run first.
     */
    private ActivityKernel the_screenManager;

    /**
     * Looked up in onCreateView only when not homing back; otherwise they stay null, which is why
     * later steps check gEvoFragmentReal.
     */
    private WebView informa_webViewInstr;
    private ImageView informa_imageInstr;

    /**
     * Views of the shared toolbar, fetched again by fragment_navbarPrepare each time the bar is
     * configured.
     */
    private TextView  fragmentbar_evo_title_txt;
    private ImageButton fragmentbar_evo_left_img,fragmentbar_evo_right_img;
    private Button fragmentbar_evo_left_txt,fragmentbar_evo_right_txt;

    /**
     * Stores args as the fragment arguments; nothing in this class reads them.
     */
    public static FragmentInfoCapturarR newInstance(Bundle args)
    {
        Log.i("TAGG", "FragmentInfoCapturarR::newInstance");
        FragmentInfoCapturarR f = new FragmentInfoCapturarR();
        f.setArguments(args);
        return f;
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        Log.i("TAGG", "FragmentInfoCapturarR::onAttachB");
        // Taken from the singleton, not from the context argument.
        this.the_screenManager = MyFeet.sharedInstance().getNavManager();
    }

    @Override
    public View onCreateView( LayoutInflater inflater,  ViewGroup container, Bundle savedInstanceState )
    {
        super.onCreateView(inflater,container,savedInstanceState);

        View the_id_view = inflater.inflate(R.layout.content_info_capturaright0, container, false);


        // Returning here leaves informa_imageInstr and informa_webViewInstr unset; clearing
        // gEvoFragmentReal keeps the later lifecycle methods from filling views that were never
        // looked up.
        if (MyFeet.sharedInstance().flag_homingBack) {
            // al regresar (flag_homingBack) no se inicializa nada en onCreateView
            gEvoFragmentReal=false;
            return the_id_view;
        }

        Log.i("TAGG", "FragmentInfoCapturarR::onCreateView");

        this.informa_imageInstr = (ImageView) the_id_view.findViewById(R.id.imageInstr);
        this.informa_webViewInstr = (WebView) the_id_view.findViewById(R.id.webViewInstr);

        return the_id_view;
    }

    @Override
    public void onViewCreated( View the_id_view, Bundle savedInstanceState )
    {
        super.onViewCreated(the_id_view, savedInstanceState);

        if (gEvoFragmentReal == false) {
            // vista no inicializada en onCreateView: no se configura nada
            return;
        }

        Log.i("TAGG", "FragmentInfoCapturarR::onViewCreated");

        fragment_navbarConfig();

        this.muestraInfoImg();
        this.muestraInfoTxt();
    }

    /**
     * Fetches views from MyFeet.theToolbar, hides both text buttons, shows both arrow buttons and
     * points their clicks at this fragment's backward and forward, so the bar acts on whichever
     * fragment prepared it last.
     */
    private void fragment_navbarPrepare() {
        Log.i("TAGG", "FragmentInfoCapturarR::fragment_navbarPrepare");

        //Obtenemos la Toolbar
        this.fragmentbar_evo_left_txt = (Button) MyFeet.sharedInstance().theToolbar.findViewById(R.id.actionbarevo_left_txt);
        this.fragmentbar_evo_left_txt.setVisibility(View.GONE);

        this.fragmentbar_evo_left_img = (ImageButton) MyFeet.sharedInstance().theToolbar.findViewById(R.id.actionbarevo_left_img);
        this.fragmentbar_evo_left_img.setVisibility(View.VISIBLE);
        // Drops any listener left by a previous screen before this fragment's own listener is
        // attached.
        this.fragmentbar_evo_left_img.setOnClickListener(null);
        this.fragmentbar_evo_left_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("TAGG", "FragmentInfoCapturarR::fragmentbar_evo_left_img::OnClickListener");
                FragmentInfoCapturarR.this.backward();
            }
        });

        // Only fetched here; fragment_navbarConfig sets its text.
        this.fragmentbar_evo_title_txt = (TextView) MyFeet.sharedInstance().theToolbar.findViewById(R.id.actionbarevo_title_txt);

        this.fragmentbar_evo_right_txt = (Button) MyFeet.sharedInstance().theToolbar.findViewById(R.id.actionbarevo_right_txt);
        this.fragmentbar_evo_right_txt.setVisibility(View.GONE);

        this.fragmentbar_evo_right_img = (ImageButton) MyFeet.sharedInstance().theToolbar.findViewById(R.id.actionbarevo_right_img);
        this.fragmentbar_evo_right_img.setVisibility(View.VISIBLE);
        this.fragmentbar_evo_right_img.setOnClickListener(null);
        this.fragmentbar_evo_right_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("TAGG", "FragmentInfoCapturarR::fragmentbar_evo_right_img::OnClickListener");
                FragmentInfoCapturarR.this.forward();
            }
        });

    }

    /**
     * Calls fragment_navbarPrepare first because the title and arrow fields used below are only
     * assigned there; then sets the title from MyFeet and loads and tints each arrow icon by
     * resource name.
     */
    private void fragment_navbarConfig() {
        Log.i("TAGG", "FragmentInfoCapturarR::fragment_navbarConfig");
        fragment_navbarPrepare();

        this.fragmentbar_evo_title_txt.setText(MyFeet.sharedInstance().get_title_bar_text());
        // Color.parseColor below throws IllegalArgumentException for a string it cannot read, so
        // this value must be a color string such as "#RRGGBB".
        String theLetterColor = MyFeet.sharedInstance().get_title_letter_color();
        String packp = this.the_screenManager.getApplicationContext().getPackageName();
        int resId=0;

        // atras
        resId = this.the_screenManager.getResources().getIdentifier("flecha_back_black", "drawable", packp);
        if (resId>0)
        {
            Drawable icon = ContextCompat.getDrawable(this.the_screenManager.getApplicationContext(), resId );
            this.fragmentbar_evo_left_img.setImageDrawable(icon);
            // Tints the drawable the button now holds, which is the icon just set.
            this.fragmentbar_evo_left_img.getDrawable().setTint(Color.parseColor(theLetterColor));
        }

        // adelante
        resId = this.the_screenManager.getResources().getIdentifier("flecha_fw_black", "drawable", packp);
        if (resId>0)
        {
            Drawable icon = ContextCompat.getDrawable(this.the_screenManager.getApplicationContext(), resId );
            this.fragmentbar_evo_right_img.setImageDrawable(icon);
            this.fragmentbar_evo_right_img.getDrawable().setTint(Color.parseColor(theLetterColor));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Log.i("TAGG", "FragmentInfoCapturarR::onSaveInstanceState");

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        if (gEvoFragmentReal == false)
        {
            // vista no inicializada en onCreateView: no se restaura nada
            return;
        }

        Log.i("TAGG", "FragmentInfoCapturarR::onViewStateRestored");
    }

    /**
     * Reads the display size in pixels into a Point and passes it with IND_SCREEN_INFO to the
     * inherited informa_get_img; a null bitmap leaves the image view as inflated.
     */
    private void muestraInfoImg() {
        Log.i("TAGG", "FragmentInfoCapturarR::muestraInfoImg");
        Display display = this.the_screenManager.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        Bitmap bitmap = informa_get_img(this.the_screenManager.getApplicationContext(), this.the_screenManager.getResources(), IND_SCREEN_INFO, size);
        if (bitmap != null) {
            this.informa_imageInstr.setImageBitmap(bitmap);
        }
    }

    /**
     * Gets HTML for IND_SCREEN_INFO from the inherited informa_get_txt; null or empty text leaves
     * the web view untouched.
     */
    private void muestraInfoTxt() {
        Log.i("TAGG", "FragmentInfoCapturarR::muestraInfoTxt");
        String theText = informa_get_txt(this.the_screenManager.getResources(), IND_SCREEN_INFO);
        if (theText != null) {
            if (!theText.isEmpty()) {
                // Loads the string directly as UTF-8 HTML, with null base and history URLs.
                this.informa_webViewInstr.loadDataWithBaseURL(null, theText, "text/html", "UTF-8", null);
                this.informa_webViewInstr.getSettings().setDefaultFontSize(15);

            }
        }
    }

    /**
     * Lets the superclass run its theTag, then returns this class's TAG.
     */
    public String theTag() {
        super.theTag();
        return TAG;
    }

    /**
     * Reapplies this screen's title, icons and listeners, since the toolbar belongs to the shared
     * MyFeet instance rather than to this fragment.
     */
    @Override
    public void superOnResume() {
        super.extra();
        Log.i("TAGG", "FragmentInfoCapturarR::superOnResume");
        fragment_navbarConfig();
    }

    @Override
    public void superOnPause() {
        super.extra();
        Log.i("TAGG", "FragmentInfoCapturarR::superOnPause");
    }

    /**
     * Runs the superclass hook first, then calls navigationBackward on the navigation manager.
     */
    public void backward() {
        super.backward();
        Log.i("TAGG", "FragmentInfoCapturarR::backward");
        this.the_screenManager.navigationBackward();
    }

    /**
     * Runs the superclass hook, then moves on through gotoInfoFig1.
     */
    public void forward() {
        super.forward();
        Log.i("TAGG", "FragmentInfoCapturarR::forward");
        this.the_screenManager.gotoInfoFig1();
    }

    /**
     * Swipes reuse the button path: the superclass swipe hook runs, then backward, which runs
     * super.backward as well.
     */
    public void swipeBackward() {
        super.swipeBackward();
        this.backward();
    }

    /**
     * Same pattern forward: super.swipeForward, then forward with its own superclass hook.
     */
    public void swipeForward() {
        super.swipeForward();
        this.forward();
    }
}
