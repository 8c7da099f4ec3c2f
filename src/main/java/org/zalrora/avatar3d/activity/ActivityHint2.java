/*
 * Shows a hint screen and keeps its toolbar in the MyFeet singleton, where other screens can reach
 * it. onCreate makes that toolbar the action bar and sets up text auto-sizing. onResume restyles
 * the toolbar from the singleton's title text and colours, then makes the text2 view clickable;
 * tapping it finishes the activity. The back key only shows a short toast, so back does not close
 * this screen.
 */
package org.zalrora.avatar3d.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.TextViewCompat;

import org.zalrora.avatar3d.MyFeet;
import org.zalrora.avatar3d.R;

public class ActivityHint2 extends AppCompatActivity {

    private ImageButton actionbar_evo_left_img, actionbar_evo_right_img;
    private Button actionbar_evo_right_txt;
    private TextView actionbar_evo_title_txt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("TAGG", "ActivityHint2::onCreate");
        setContentView(R.layout.activity_hint_2);

        // The singleton's toolbar is replaced with this layout's toolbar. navbarPrepare later
        // finds its buttons through this shared reference, so it has to be set before onResume
        // runs.
        MyFeet.sharedInstance().theToolbar = null;
        MyFeet.sharedInstance().theToolbar = (Toolbar) findViewById(R.id.the_toolbar);
        setSupportActionBar(MyFeet.sharedInstance().theToolbar);

        TextView v = findViewById(R.id.text1);
        int i = Build.VERSION.SDK_INT;
        if (i >= Build.VERSION_CODES.O) {
            // API 26 and later support uniform auto-size on TextView directly, and older versions
            // go through TextViewCompat.
            v.setAutoSizeTextTypeWithDefaults(TextView.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        } else {
            TextViewCompat.setAutoSizeTextTypeWithDefaults(v, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        }

    }

    /**
     * Finds the left image, title and right text controls inside the shared toolbar. It shows the
     * left image and the right text, hides the right image, and gives both visible buttons
     * listeners that only log.
     */
    private void navbarPrepare(){
        actionbar_evo_left_img =
                (ImageButton) MyFeet.sharedInstance().theToolbar.findViewById(R.id.actionbarevo_left_img);
        actionbar_evo_left_img.setVisibility(View.VISIBLE);
        actionbar_evo_left_img.setOnClickListener(null);
        actionbar_evo_left_img.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                Log.i("TAGG", "ActivityHint2::actionbar_evo_left_img::OnClickListener");
            }
        });

        actionbar_evo_title_txt =
                (TextView) MyFeet.sharedInstance().theToolbar.findViewById(R.id.actionbarevo_title_txt);

        actionbar_evo_right_txt =
                (Button) MyFeet.sharedInstance().theToolbar.findViewById(R.id.actionbarevo_right_txt);
        actionbar_evo_right_txt.setVisibility(View.VISIBLE);
        actionbar_evo_right_txt.setOnClickListener(null);
        actionbar_evo_right_txt.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                Log.i("TAGG", "ActivityHint2::actionbar_evo_right_txt::OnClickListener");
            }
        });
        actionbar_evo_right_img =
                (ImageButton) MyFeet.sharedInstance().theToolbar.findViewById(R.id.actionbarevo_right_img);
        actionbar_evo_right_img.setVisibility(View.GONE);

    }
    private void navbarConfig(){
        navbarPrepare();

        // This is non-null only because onCreate passed the toolbar to setSupportActionBar. The
        // built-in title is hidden so that the custom title view is the only title shown.
        ActionBar actionbar = getSupportActionBar();
        actionbar.setDisplayShowTitleEnabled(false);

        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so the
        // singleton's colour strings must use a form such as "#RRGGBB".
        String barColor = MyFeet.sharedInstance().get_title_bar_color();
        ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor(barColor));
        MyFeet.sharedInstance().theToolbar.setBackgroundColor(colorDrawable.getColor());

        actionbar_evo_title_txt.setText(MyFeet.sharedInstance().get_title_bar_text());

        String letterColor = MyFeet.sharedInstance().get_title_letter_color();

        actionbar_evo_title_txt.setTextColor(Color.parseColor(letterColor));

        actionbar_evo_left_img.getDrawable().setTint(Color.parseColor(letterColor));

        // Clearing the transformation method removes the button's all-caps transform, so the label
        // appears exactly as given.
        actionbar_evo_right_txt.setTransformationMethod(null);
        actionbar_evo_right_txt.setText("FORWARD");
        actionbar_evo_right_txt.setTextColor(Color.parseColor(letterColor));
    }
    @Override
    protected void onResume() {
        super.onResume();
        Log.i("TAGG", "ActivityHint2::onResume");

        // This runs on every resume, so the toolbar is restyled each time the activity returns to
        // the foreground.
        navbarConfig();

        final View v_b = (View) findViewById(R.id.text2);
        // Making text2 clickable lets taps on it reach onClick, which finishes the activity.
        v_b.setClickable(true);

    }
    /**
     * Only the text2 id is handled, and clicks from any other view fall through the switch and do
     * nothing.
     */
    public void onClick(View v) {
        int viewID = v.getId();

        switch(viewID) {
            case R.id.text2:
            {
                finish();
            }
            break;
        }
    }

    /**
     * Opens ActivityPermissions with the transition animation suppressed. This method does not
     * finish the current activity, so it stays on the back stack.
     */
    private void startNextActivity(){
        Intent intent = new Intent(this, ActivityPermissions.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
        Log.i("TAGG", "HINT2: Activity start next");
    }

    @Override
    public void onBackPressed() {
        int duration = Toast.LENGTH_SHORT;
        CharSequence text = this.getResources().getString(R.string.FEET_BACK_DISABLED);
        Toast toast = Toast.makeText(this, text, duration);
        toast.show();
    }

}
