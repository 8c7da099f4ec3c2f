/*
 * Lets the user choose a paper sheet model, either US Letter or A4, and saves that choice as a
 * preference when they accept. onAttach takes the screen manager from the MyFeet singleton.
 * onCreateView then inflates the layout, reads the stored sheet string and highlights the matching
 * image; tapping an image switches gint_sheet_model and swaps both images. onViewCreated and
 * superOnResume set up the shared toolbar: Cancel goes home, and Accept saves the choice and moves
 * forward. When MyFeet's flag_homingBack is set, all of this setup is skipped.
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
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.TextViewCompat;

import org.zalrora.avatar3d.MyFeet;
import org.zalrora.avatar3d.R;
import org.zalrora.avatar3d.graphics.AlertDialogue;

public class ActivitySettingsSheet extends EvoFragment {
    public static final String TAG = "ActivitySettingsSheet";

    /**
     * Selected model: 0 means nothing is selected yet (the field default), 1 means A4 and 2 means
     * US Letter; the Accept handler branches on this value.
     */
    private int gint_sheet_model;
    // FRAGMENT AND ATTACHED ACTIVITY OBJECTS
    private ActivityKernel the_screenManager = null;

    private View r_id_bg_settings;
    private TextView r_id_text_settings;

    private ImageView r_id_ivUSLetter;
    private ImageView r_id_ivA4;

    /**
     * These drawables are filled lazily by activation_US and activation_A4 the first time each
     * name is looked up, so later toggles reuse the same Drawable; null means not loaded yet or
     * the lookup failed.
     */
    private Drawable imageItem_a4 = null;
    private Drawable imageItem_a4_sel = null;
    private Drawable imageItem_us_letter = null;
    private Drawable imageItem_us_letter_sel = null;

    /**
     * These views come from the toolbar shared through MyFeet, not from this fragment's layout,
     * and are looked up again on each fragment_navbarPrepare call.
     */
    private TextView fragmentbar_evo_title_txt;
    private ImageButton fragmentbar_evo_left_img;
    private Button fragmentbar_evo_left_txt;
    private ImageButton fragmentbar_evo_right_img;
    private Button fragmentbar_evo_right_txt;

    public static ActivitySettingsSheet newInstance(Bundle extras) {
        Log.i("TAGG", "ActivitySettingsSheet::newInstance");
        ActivitySettingsSheet fragment = new ActivitySettingsSheet();
        fragment.setArguments(extras);
        return fragment;
    }

    /**
     * onAttach must run before onCreateView, because every resource lookup below goes through
     * the_screenManager.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.i("TAGG", "ActivitySettingsSheet::onAttachB");

        // CONFIGURE THIS FRAGMENT IN THE ATTACHED ACTIVITY
        the_screenManager = MyFeet.sharedInstance().getNavManager();
    } // end onAttach

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View v = inflater.inflate(R.layout.content_settings_sheet, container, false);

        // Returning home: keep the view but skip the setup
        if (MyFeet.sharedInstance().flag_homingBack) {
            // Marking the fragment as not real makes onViewCreated and onViewStateRestored return
            // early; the view and image fields stay null.
            gEvoFragmentReal = false;
            return v;
        }

        Log.i("TAGG", "ActivitySettingsSheet::onCreateView");

        r_id_bg_settings = v.findViewById(R.id.bg_settings);
        String packageName = the_screenManager.getApplicationContext().getPackageName();
        int imageResource;
        // getIdentifier returns 0 when no drawable has that name, so the check below then leaves
        // the background unchanged.
        imageResource = the_screenManager.getResources().getIdentifier("fondohome4", "drawable", packageName);
        if (imageResource > 0) {
            Drawable res = ContextCompat.getDrawable(the_screenManager.getApplicationContext(), imageResource);
            if (res != null) {
                // An alpha of 70 out of 255 is about 27% opacity, which fades the background image
                // behind the content.
                res.setAlpha(70); // {0 ... 255}
                r_id_bg_settings.setBackground(res);
            }
        }

        r_id_text_settings = (TextView) v.findViewById(R.id.text_settings);
        // API 26 and later has autosizing on TextView itself; older versions use the compat helper
        // for the same uniform autosize.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            r_id_text_settings.setAutoSizeTextTypeWithDefaults(TextView.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        } else {
            TextViewCompat.setAutoSizeTextTypeWithDefaults(r_id_text_settings, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        }

        // Stored sheet model preference
        String sheet = MyFeet.sharedInstance().appPreferencesHandler.retrieveStringSheet();

        r_id_ivUSLetter = (ImageView) v.findViewById(R.id.ivUSLetter);
        r_id_ivA4 = (ImageView) v.findViewById(R.id.ivA4);

        // This is a prefix match against the strings the Accept handler saves. A stored "isoA4"
        // skips this branch and matches the one below. A null or unrecognised value matches
        // neither, so gint_sheet_model stays 0 and no image is highlighted.
        if (sheet != null && sheet.startsWith("NorthAmerican")) {
            activation_US();
        }

        r_id_ivUSLetter.setOnClickListener(null);
        r_id_ivUSLetter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("TAGG", "r_id_ivUSLetter::onClick");
                // Tapping the image that is already selected does nothing.
                if (gint_sheet_model != 2) {
                    activation_US();
                }
            }
        });

        if (sheet != null && sheet.startsWith("isoA4")) {
            activation_A4();
        }

        r_id_ivA4.setOnClickListener(null);
        r_id_ivA4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("TAGG", "r_id_ivA4::onClick");
                if (gint_sheet_model != 1) {
                    activation_A4();
                }
            }
        });

        return v;
    }

    /**
     * Sets model 2 and shows the selected US Letter image with the unselected A4 image, so exactly
     * one of the two appears highlighted. If a lookup fails, that image keeps its current drawable
     * and its cache stays null, so the lookup is tried again on the next call.
     */
    private void activation_US() {
        Log.i("TAGG", "ActivitySettingsSheet::activation_US");

        gint_sheet_model = 2;
        int imageResource;
        String packageName = the_screenManager.getApplicationContext().getPackageName();

        if (imageItem_us_letter_sel != null) {
            r_id_ivUSLetter.setImageDrawable(imageItem_us_letter_sel);
        } else {
            imageResource = the_screenManager.getResources().getIdentifier("us_letter_sel", "drawable", packageName);
            if (imageResource > 0) {
                Drawable res = ContextCompat.getDrawable(the_screenManager.getApplicationContext(), imageResource);
                imageItem_us_letter_sel = res;
                r_id_ivUSLetter.setImageDrawable(res);
            }
        }
        if (imageItem_a4 != null) {
            r_id_ivA4.setImageDrawable(imageItem_a4);
        } else {
            imageResource = the_screenManager.getResources().getIdentifier("a4", "drawable", packageName);
            if (imageResource > 0) {
                Drawable res = ContextCompat.getDrawable(the_screenManager.getApplicationContext(), imageResource);
                imageItem_a4 = res;
                r_id_ivA4.setImageDrawable(res);
            }
        }
    }

    /**
     * Mirror of activation_US: sets model 1 and shows the selected A4 image with the unselected US
     * Letter image, using and filling the other two caches.
     */
    private void activation_A4() {
        Log.i("TAGG", "ActivitySettingsSheet::activation_A4");

        gint_sheet_model = 1;
        int imageResource;
        String packageName = the_screenManager.getApplicationContext().getPackageName();
        if (imageItem_a4_sel != null) {
            r_id_ivA4.setImageDrawable(imageItem_a4_sel);
        } else {
            imageResource = the_screenManager.getResources().getIdentifier("a4_sel", "drawable", packageName);
            if (imageResource > 0) {
                Drawable res = ContextCompat.getDrawable(the_screenManager.getApplicationContext(), imageResource);
                imageItem_a4_sel = res;
                r_id_ivA4.setImageDrawable(res);
            }
        }
        if (imageItem_us_letter != null) {
            r_id_ivUSLetter.setImageDrawable(imageItem_us_letter);
        } else {
            imageResource = the_screenManager.getResources().getIdentifier("us_letter", "drawable", packageName);
            if (imageResource > 0) {
                Drawable res = ContextCompat.getDrawable(the_screenManager.getApplicationContext(), imageResource);
                imageItem_us_letter = res;
                r_id_ivUSLetter.setImageDrawable(res);
            }
        }
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        // Skipped when onCreateView returned early while homing back, since the toolbar should not
        // be wired to this fragment then.
        if (!gEvoFragmentReal) {
            return;
        }

        Log.i("TAGG", "ActivitySettingsSheet::onViewCreated");

        fragment_navbarConfig();
    }

    /**
     * Hides both image buttons and shows the two text buttons. Because the toolbar is shared,
     * setOnClickListener replaces any listener another fragment left there.
     */
    private void fragment_navbarPrepare() {
        Log.i("TAGG", "ActivitySettingsSheet::fragment_navbarPrepare");

        // LEFT TO RIGHT
        fragmentbar_evo_left_img = MyFeet.sharedInstance().theToolbar.findViewById(R.id.actionbarevo_left_img);
        fragmentbar_evo_left_img.setVisibility(View.GONE);

        fragmentbar_evo_left_txt = MyFeet.sharedInstance().theToolbar.findViewById(R.id.actionbarevo_left_txt);
        fragmentbar_evo_left_txt.setVisibility(View.VISIBLE);

        fragmentbar_evo_left_txt.setOnClickListener(null);
        fragmentbar_evo_left_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("TAGG", "ActivitySettingsSheet::fragmentbar_evo_left_txt::OnClickListener");
                backward();
            }
        });

        fragmentbar_evo_title_txt = MyFeet.sharedInstance().theToolbar.findViewById(R.id.actionbarevo_title_txt);

        fragmentbar_evo_right_txt = MyFeet.sharedInstance().theToolbar.findViewById(R.id.actionbarevo_right_txt);
        fragmentbar_evo_right_txt.setVisibility(View.VISIBLE);

        fragmentbar_evo_right_txt.setOnClickListener(null);
        fragmentbar_evo_right_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("TAGG", "ActivitySettingsSheet::fragmentbar_evo_right_txt::OnClickListener");
                // Model 1 saves "isoA4" and model 2 saves "NorthAmerican". These are exactly the
                // prefixes onCreateView checks, so the saved choice is highlighted when the screen
                // next opens.
                if (gint_sheet_model == 1) {
                    MyFeet.sharedInstance().appPreferencesHandler.saveStringSheet("isoA4");
                    forward();
                } else if (gint_sheet_model == 2) {
                    MyFeet.sharedInstance().appPreferencesHandler.saveStringSheet("NorthAmerican");
                    forward();
                } else {
                    // Reached when no sheet has been picked (model 0): an error dialog appears and
                    // the user stays on this screen.
                    String titledialog = the_screenManager.getResources().getString(R.string.ERRORTITLE_FEETAPI); // Error
                    String msgdialog = the_screenManager.getResources().getString(R.string.preferences_nonselection);
                    int colortitledialog = Color.BLACK;
                    new AlertDialogue(the_screenManager, titledialog, colortitledialog).showFastDialogue(msgdialog);
                }
            }
        });

        fragmentbar_evo_right_img = MyFeet.sharedInstance().theToolbar.findViewById(R.id.actionbarevo_right_img);
        fragmentbar_evo_right_img.setVisibility(View.GONE);
    }

    /**
     * fragment_navbarPrepare must run first, because it assigns the title, left and right toolbar
     * fields used in the lines below.
     */
    private void fragment_navbarConfig() {
        Log.i("TAGG", "ActivitySettingsSheet::fragment_navbarConfig");

        // NAVIGATION BAR TOOL BUTTONS
        fragment_navbarPrepare();

        // NAVIGATION BAR TITLE
        fragmentbar_evo_title_txt.setText(MyFeet.sharedInstance().get_title_bar_text());

        // TEXT COLOR APPEARANCE
        String txtcolorString = MyFeet.sharedInstance().get_title_letter_color();

        // SHOW LEFT TO RIGHT
        fragmentbar_evo_left_txt.setTransformationMethod(null);
        fragmentbar_evo_left_txt.setText(the_screenManager.getString(R.string.preferences_cancel));
        // Color.parseColor throws IllegalArgumentException if the stored colour string cannot be
        // parsed, for example when it is not in a form such as "#RRGGBB".
        fragmentbar_evo_left_txt.setTextColor(Color.parseColor(txtcolorString));

        fragmentbar_evo_right_txt.setTransformationMethod(null);
        fragmentbar_evo_right_txt.setText(the_screenManager.getString(R.string.preferences_accept));
        fragmentbar_evo_right_txt.setTextColor(Color.parseColor(txtcolorString));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Log.i("TAGG", "ActivitySettingsSheet::onSaveInstanceState");
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        if (!gEvoFragmentReal) {
            return;
        }

        Log.i("TAGG", "ActivitySettingsSheet::onViewStateRestored");
    }

    /**
     * Returns this class's TAG; the base call only returns a default string, which is discarded
     * here.
     */
    @Override
    public String theTag() {
        super.theTag();
        return TAG;
    }

    /**
     * Runs the toolbar setup again so the shared toolbar's labels and listeners point to this
     * fragment when it becomes active again.
     */
    @Override
    public void superOnResume() {
        super.extra();
        Log.i("TAGG", "ActivitySettingsSheet::superOnResume");
        fragment_navbarConfig();
    }

    @Override
    public void superOnPause() {
        super.extra();
        Log.i("TAGG", "ActivitySettingsSheet::superOnPause");
    }

    @Override
    public void backward() {
        super.backward();
        Log.i("TAGG", "ActivitySettingsSheet::backward");
        the_screenManager.navigationHome();
    }

    /**
     * After a successful Accept, goes to the info screen when MyFeet's flag_fromSheet_toInfos is
     * set; otherwise it falls back to backward, which navigates home.
     */
    @Override
    public void forward() {
        super.forward();
        Log.i("TAGG", "ActivitySettingsSheet::forward");
        if (MyFeet.sharedInstance().flag_fromSheet_toInfos) {
            the_screenManager.gotoInfoHerramientas();
        } else {
            backward();
        }
    }
}
