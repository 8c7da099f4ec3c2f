/*
 * Shows a tutorial HTML page from the app's assets inside a WebView, as a fragment tied to the
 * screen manager that MyFeet supplies. onAttach takes that manager, which then acts as the context
 * for strings, resources and assets. onCreateView inflates the layout and configures the WebView,
 * and onViewCreated sets up the shared toolbar before loading the page. The toolbar's left image
 * goes back home through backward. Its right text opens a two-button dialogue whose confirming
 * button asks the manager for an anthropometry web view, and superOnResume reapplies the toolbar
 * setup.
 */
package org.zalrora.avatar3d.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import org.zalrora.avatar3d.MyFeet;
import org.zalrora.avatar3d.R;
import org.zalrora.avatar3d.graphics.AlertDialogue;

public class ActivityIbvAbout extends EvoFragment {

    public static final String TAG = "ActivityIbvAbout";

    /**
     * Factory that attaches the given bundle as the fragment's arguments before returning it.
     */
    public static ActivityIbvAbout newInstance(Bundle arguments) {
        Log.i("TAGG", TAG + "::newInstance");
        ActivityIbvAbout fragment = new ActivityIbvAbout();
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Set in onAttach and used as the context by every later step. onAttach runs before
     * onCreateView and onViewCreated, so this is set before the page or toolbar is built.
     */
    private ActivityKernel the_screenManager;

    private WebView the_webView;

    private ImageButton fragmentbar_evo_left_img, fragmentbar_evo_right_img;
    private Button  fragmentbar_evo_left_txt, fragmentbar_evo_right_txt;
    private TextView fragmentbar_evo_title_txt;

    /**
     * Reused across loads: it is created on first use and emptied before each read, so content is
     * never appended twice.
     */
    private StringBuilder the_html = null;

    /**
     * Suffix joined after the language id to form the asset file name.
     */
    private final String TUTOCONTENT = "_tutoAPP0.html";

    private String fnameTutoContent = "";

    private View r_id_bg;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.i("TAGG", TAG + "::onAttachB");
        the_screenManager = MyFeet.sharedInstance().getNavManager();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        Log.i("TAGG", TAG + "::onCreateView");

        final View theTopLayout = inflater.inflate(R.layout.content_ibv_about, container, false);


        the_webView = (WebView) theTopLayout.findViewById(R.id.fragmentevotuto_webview);
        setupWebkitWebview();

        return theTopLayout;

    }

    //SETUP THE WEBVIEW
    private void setupWebkitWebview() {
        Log.i("TAGG", TAG + "::setupWebkitWebview");
        // Overview mode zooms a page wider than the screen out to fit its width, and wide viewport
        // honours the page's viewport meta tag. Each setting is written only when it is not
        // already on.
        WebSettings webSettings = the_webView.getSettings();
        if(!webSettings.getLoadWithOverviewMode()) {
            webSettings.setLoadWithOverviewMode(true);
        }
        if(!webSettings.getUseWideViewPort()) {
            webSettings.setUseWideViewPort(true);
        }
        the_webView.setScrollbarFadingEnabled(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.i("TAGG", TAG + "::onViewCreated");
        // Toolbar setup runs before the page load, and both depend on the_screenManager from
        // onAttach.
        fragment_navbarConfig();

        muestraPagina();
    }

    /**
     * Fetches the left, title and right controls from the shared toolbar and shows only the left
     * image and the right text. The left image goes back, the right text opens the info dialogue,
     * and these listeners replace whatever another screen left on the shared buttons.
     */
    private void fragment_navbarPrepare(){
        Log.i("TAGG", TAG + "::fragment_navbarPrepare");
        fragmentbar_evo_left_txt =
                (Button) MyFeet.sharedInstance().theToolbar.findViewById(R.id.actionbarevo_left_txt);
        fragmentbar_evo_left_txt.setVisibility(View.GONE);
        fragmentbar_evo_left_img =
                (ImageButton) MyFeet.sharedInstance().theToolbar.findViewById(R.id.actionbarevo_left_img);
        fragmentbar_evo_left_img.setVisibility(View.VISIBLE);
        fragmentbar_evo_left_img.setOnClickListener(null);
        fragmentbar_evo_left_img.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                Log.i("TAGG", TAG + "::fragmentbar_evo_left_img::OnClickListener");
                backward();
            }
        });
        fragmentbar_evo_title_txt =
                (TextView) MyFeet.sharedInstance().theToolbar.findViewById(R.id.actionbarevo_title_txt);

        fragmentbar_evo_right_txt =
                (Button) MyFeet.sharedInstance().theToolbar.findViewById(R.id.actionbarevo_right_txt);

        fragmentbar_evo_right_txt.setVisibility(View.VISIBLE);
        fragmentbar_evo_right_txt.setOnClickListener(null);
        fragmentbar_evo_right_txt.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                Log.i("TAGG", TAG + "::fragmentbar_evo_right_txt::OnClickListener");
                action_moreinfo();
            }
        });

        fragmentbar_evo_right_img =
                (ImageButton) MyFeet.sharedInstance().theToolbar.findViewById(R.id.actionbarevo_right_img);
        fragmentbar_evo_right_img.setVisibility(View.GONE);
    }

    private void fragment_navbarConfig(){
        Log.i("TAGG", TAG + "::fragment_navbarConfig");
        fragment_navbarPrepare();

        fragmentbar_evo_title_txt.setText(MyFeet.sharedInstance().get_title_bar_text());

        String letterColor = MyFeet.sharedInstance().get_title_letter_color();

        //El que s'ha reutilitzat l'icona, en blackcolor en el fons transparent.png
        String packageName = the_screenManager.getApplicationContext().getPackageName();
        // getIdentifier returns 0 when no drawable of that name exists, so the id check leaves the
        // current left icon in place.
        int id = the_screenManager.getResources().getIdentifier("flecha_back_black", "drawable", packageName);
        if (id > 0) {
            Drawable drawable = ContextCompat.getDrawable(the_screenManager.getApplicationContext(), id);
            fragmentbar_evo_left_img.setImageDrawable(drawable);
            // Tinting with the letter colour makes the arrow match the title text. parseColor
            // throws on a string it cannot parse.
            fragmentbar_evo_left_img.getDrawable().setTint(Color.parseColor(letterColor));
        }

        fragmentbar_evo_right_txt.setTransformationMethod(null);
        // The transformation is cleared so the label keeps its case instead of being upper-cased.
        fragmentbar_evo_right_txt.setText(the_screenManager.getString(R.string.info_anthropometry));
        fragmentbar_evo_right_txt.setTextColor(Color.parseColor(letterColor));
    }

    private void muestraPagina(){
        Log.i("TAGG", TAG + "::muestraPagina");
        try {
            // The asset name is the language id followed by the suffix. For example, an id of "en"
            // selects "en_tutoAPP0.html".
            String langId = this.the_screenManager.getString(R.string.Id_Language);
            StringBuilder theFname = new StringBuilder("");
            theFname.append(langId).append(TUTOCONTENT);
            this.fnameTutoContent = theFname.toString();
            Log.i("TAGG", "fnameTutoContent = " + fnameTutoContent);

            if(this.the_html == null){
                this.the_html = new StringBuilder("");
            } else {
                this.the_html.setLength(0);
            }

            BufferedReader inputReader = null;
            try {
                the_webView.setBackgroundColor(Color.WHITE);

                inputReader =
                        new BufferedReader(new InputStreamReader(this.the_screenManager.getAssets().open(this.fnameTutoContent), StandardCharsets.UTF_8));
                // Line by line
                String inputString;
                // readLine strips line terminators, so the lines are joined with nothing between
                // them.
                while ((inputString = inputReader.readLine()) != null) {
                    this.the_html.append(inputString);
                }
                String theDataTxt = this.the_html.toString();

                // The assets base URL lets relative paths in the HTML, such as images or styles,
                // resolve inside the app's assets folder.
                the_webView.loadDataWithBaseURL("file:///android_asset/", theDataTxt, "text/html", "UTF-8", null);

            } catch (IOException e) {
                // A missing asset or a read error is only logged, and the WebView gets no new
                // content.
                Log.i("TAGG", e.toString());
            } finally {
                if (inputReader != null) {
                    inputReader.close();
                }
            }
        } catch (Exception e){
            // The outer catch also takes the IOException that close can throw in the finally
            // block, plus any other failure such as a missing string resource, and logs it instead
            // of crashing.
            Log.i("TAGG", e.toString());
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Log.i("TAGG", TAG + "::onSaveInstanceState");
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        Log.i("TAGG", TAG + "::onViewStateRestored");
    }

    /**
     * Builds a three-paragraph message from string resources, with blank lines between paragraphs,
     * and shows it with two white-coloured buttons. The "no" callback does nothing, and the "yes"
     * callback asks the manager for the anthropometry web view.
     */
    private void action_moreinfo() {
        AlertDialogue theQuestion = new AlertDialogue(
                the_screenManager,
                "IBV",
                Color.BLACK);

        StringBuilder theQuest = new StringBuilder("");

        final String caso0 =
                this.the_screenManager.getString(R.string.lbAdInfoC_frase1);
        theQuest.append(caso0).append("\n").append("\n");

        final String caso1a =
                this.the_screenManager.getString(R.string.lbAdInfoC_frase2a);
        final String caso1b =
                this.the_screenManager.getString(R.string.lbAdInfoC_frase2b);
        theQuest.append(caso1a).append("\n").append(caso1b).append("\n").append("\n");

        final String caso2a =
                this.the_screenManager.getString(R.string.lbAdInfoC_frase3a);
        final String caso2b =
                this.the_screenManager.getString(R.string.lbAdInfoC_frase3b);
        theQuest.append(caso2a).append("\n").append(caso2b).append("\n");

        theQuestion.showTwoButtonDialogueBis(
                theQuest.toString(),
                this.the_screenManager.getColor(R.color.colorWhite),
                this.the_screenManager.getString(R.string.lbAdInfoC_button_no),
                new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        return null;
                    }
                },
                this.the_screenManager.getColor(R.color.colorWhite),
                this.the_screenManager.getString(R.string.lbAdInfoC_button_yes),
                new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        the_screenManager.showAnthroWeb();
                        return null;
                    }
                }
        );
    }

    /**
     * Calls the parent's theTag but ignores its result, and returns this fragment's TAG.
     */
    public String theTag(){
        super.theTag();
        return TAG;
    }
    /**
     * Runs the parent's extra step, then reapplies the toolbar setup so the shared toolbar shows
     * this fragment's title, icon tint and listeners again.
     */
    public void superOnResume(){
        super.extra();
        Log.i("TAGG", TAG + "::superOnResume");
        fragment_navbarConfig();
    }
    public void superOnPause(){
        super.extra();
        Log.i("TAGG", TAG + "::superOnPause");
    }
    /**
     * After the parent's backward step, asks the screen manager to navigate to the home screen.
     */
    public void backward(){
        super.backward();
        Log.i("TAGG", TAG + "::backward");
        this.the_screenManager.navigationHome();
    }
    /**
     * Forward only runs the parent's step and logs, and this fragment adds no navigation of its
     * own.
     */
    public void forward(){
        super.forward();
        Log.i("TAGG", TAG + "::forward");
    }

}
