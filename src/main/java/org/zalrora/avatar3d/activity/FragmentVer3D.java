/*
 * Shows a left and a right 3D foot model, each in its own GL surface view, together with a list of
 * measurements, and lets the user switch between three tabs: left foot, right foot and measures.
 * onAttach takes the navigation manager, onCreateView binds the views and fills the code and
 * status headers, and onViewCreated sets up the toolbar, picks the first active tab and prepares
 * the list. Each tab switch first saves the camera (focal point, position, view-up) of the model
 * that was showing. The model is then restored from these saved values when it comes back. Most
 * state is read from the shared MyFeet instance, and resume and pause are passed on to both GL
 * views.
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
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.TextViewCompat;

import com.galvono.KiwiViewer.KiwiGLSurfaceViewLeft;

import java.util.ArrayList;
import java.util.List;

import org.zalrora.avatar3d.Medida;
import org.zalrora.avatar3d.MedidaItem;
import org.zalrora.avatar3d.MedidaPopup;
import org.zalrora.avatar3d.MyFeet;
import org.zalrora.avatar3d.MyPictures30;
import org.zalrora.avatar3d.R;
import org.zalrora.avatar3d.graphics.AlertDialogue;

public class FragmentVer3D extends EvoFragment
{
    public static final String TAG = "FragmentVer3D";
    /**
     * Calls the parent's theTag for its side effects, ignores its result and reports this
     * fragment's own TAG.
     */
    @Override
    public String theTag()
        { super.theTag(); return(TAG); }

    /**
     * Factory that attaches the given arguments bundle to a fresh fragment before returning it.
     */
    public static FragmentVer3D newInstance(Bundle arguments)
    {
        Log.i("TAGG", "FragmentVer3D::newInstance");
        FragmentVer3D f = new FragmentVer3D();
        f.setArguments(arguments);
        return(f);
    }

    /**
     * Navigation manager from onAttach; it also serves as the Context for resources, package name,
     * strings, dialogs and the list adapter, so it must be set before any of those are used.
     */
    private ActivityKernel the_screenManager;
    private ImageButton fragmentbar_evo_left_img;
    private Button fragmentbar_evo_left_txt;
    private TextView fragmentbar_evo_title_txt;
    private ImageButton fragmentbar_evo_right_img;
    private Button fragmentbar_evo_right_txt;
    private View r_id_layout;
    private LinearLayout r_id_headerCodes;
    private TextView r_id_txtCodeLeft;
    private TextView r_id_txtCodeRight;
    private KiwiGLSurfaceViewLeft mViewKiwiLeft;
    private KiwiGLSurfaceViewLeft mViewKiwiRight;
    private LinearLayout r_id_headerLayout;
    private ListView r_id_list;
    private ImageButton r_id_btnPieIzquierdo;
    private TextView r_id_txtLeftFoot;
    private ImageButton r_id_btnPieDerecho;
    private TextView r_id_txtRightFoot;
    private ImageButton r_id_btnMedidas;
    private TextView r_id_txtMeasures;
    /**
     * Copy of the shared session code, shown in both the left and the right code headers.
     */
    private String the_code_text;
    /**
     * Set once the left camera has been reset after its first load; after that, showing the left
     * model restores the saved camera instead of resetting it.
     */
    private boolean pieInicializadoLeft;
    private boolean pieInicializadoRight;

    /**
     * Row strings for the measures list, rebuilt from scratch on every refresh.
     */
    private ArrayList<String> s_measuresList;
    private MyMeasuresArrayAdapter g_adapter;
    /**
     * Position of the most recently tapped measures row.
     */
    private int global_pos_row;

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        Log.i("TAGG", "FragmentVer3D::onAttachB");
        // Taken at attach time so that every later lifecycle step and click handler can reach
        // resources and navigation.
        the_screenManager = MyFeet.sharedInstance().getNavManager();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.content_ver3d, container, false);
        // When homing back, the view is still inflated but nothing is bound and gEvoFragmentReal
        // is cleared. onViewCreated and onViewStateRestored then return early, and the view fields
        // stay null, which is why resume and pause null-check the GL views.
        if (MyFeet.sharedInstance().flag_homingBack)
        {
            gEvoFragmentReal = false;
            return rootView;
        }
        Log.i("TAGG","FragmentVer3D::onCreateView");

        mViewKiwiLeft = (KiwiGLSurfaceViewLeft) rootView.findViewById(R.id.glSurfaceViewLeft);
        mViewKiwiRight = (KiwiGLSurfaceViewLeft) rootView.findViewById(R.id.glSurfaceViewRight);
        r_id_headerLayout = rootView.findViewById(R.id.headerLayout);
        r_id_headerCodes = rootView.findViewById(R.id.headerCodes);
        r_id_list = rootView.findViewById(R.id.list_measures);
        r_id_txtCodeLeft = rootView.findViewById(R.id.txtCodeLeft);

        r_id_txtCodeRight = rootView.findViewById(R.id.txtCodeRight);
        // Both headers get the same session code text; the tab switch later decides which one is
        // visible.
        the_code_text = new String(MyFeet.sharedInstance().theSessionCode);
        r_id_txtCodeLeft.setText(the_code_text);
        r_id_txtCodeRight.setText(the_code_text);

        r_id_headerMalformed = rootView.findViewById(R.id.headerMalformed);

        r_id_txtMalformedLeft = rootView.findViewById(R.id.txtMalformedLeft);
        r_id_txtMalformedRight = rootView.findViewById(R.id.txtMalformedRight);

        // Uniform auto-sizing uses the platform call from API level O on, and the compat helper on
        // older devices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            r_id_txtMalformedLeft.setAutoSizeTextTypeWithDefaults(TextView.AUTO_SIZE_TEXT_TYPE_UNIFORM);
            r_id_txtMalformedRight.setAutoSizeTextTypeWithDefaults(TextView.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        }
        else
        {
            TextViewCompat.setAutoSizeTextTypeWithDefaults(r_id_txtMalformedLeft, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
            TextViewCompat.setAutoSizeTextTypeWithDefaults(r_id_txtMalformedRight, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        }

        // The malformed-status header is made visible on both branches. Each side shows its stored
        // message only when its status is non-zero and "OK" otherwise. For example, left status 0
        // and right status 2 give "OK" on the left and statusMalformedMsgRight on the right.
        if ((MyFeet.sharedInstance().statusMalformed3Dleft == 0) && (MyFeet.sharedInstance().statusMalformed3Dright == 0))
        {
            r_id_headerMalformed.setVisibility(View.VISIBLE);
            r_id_txtMalformedLeft.setText("OK");
            r_id_txtMalformedRight.setText("OK");
        }
        else
        {
            r_id_headerMalformed.setVisibility(View.VISIBLE);
            if (MyFeet.sharedInstance().statusMalformed3Dleft != 0)
            {
                String the_tmp = MyFeet.sharedInstance().statusMalformedMsgLeft;
                r_id_txtMalformedLeft.setText(the_tmp);
            }
            else
                r_id_txtMalformedLeft.setText("OK");

            if (MyFeet.sharedInstance().statusMalformed3Dright != 0)
            {
                String the_tmp = MyFeet.sharedInstance().statusMalformedMsgRight;
                r_id_txtMalformedRight.setText(the_tmp);
            }
            else
                r_id_txtMalformedRight.setText("OK");
        }

        r_id_btnPieIzquierdo = rootView.findViewById(R.id.btnPieIzquierdo);
        // Each of the three tab buttons routes its click to the matching tab handler below.
        r_id_btnPieIzquierdo.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v) { Log.i("TAGG","onClick::btnPieIzquierdoClick"); btnPieIzquierdoClick(); }
        });

        r_id_txtLeftFoot = rootView.findViewById(R.id.txtLeftFoot);

        r_id_btnPieDerecho = rootView.findViewById(R.id.btnPieDerecho);
        r_id_btnPieDerecho.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v) { Log.i("TAGG","onClick::btnPieDerechoClick");btnPieDerechoClick(); }
        });

        r_id_txtRightFoot = rootView.findViewById(R.id.txtRightFoot);

        r_id_btnMedidas = rootView.findViewById(R.id.btnMedidas);
        r_id_btnMedidas.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v) { Log.i("TAGG","onClick::btnMedidasClick");btnMedidasClick(); }
        });

        r_id_txtMeasures = rootView.findViewById(R.id.txtMeasures);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        if(!gEvoFragmentReal)
            return;
        Log.i("TAGG","FragmentVer3D::onViewCreated");

        // The toolbar must be configured here because it is a shared view that the previous screen
        // also reconfigured.
        fragment_navbarConfig();

        // Fresh three-element arrays (x, y, z) hold the saved cameras. They are only read after
        // the matching pieInicializado flag has been set by a first camera reset.
        fpPieI = new float[3];
        poPieI = new float[3];
        vuPieI = new float[3];

        fpPieD = new float[3];
        poPieD = new float[3];
        vuPieD = new float[3];
        pieInicializadoLeft = false;
        pieInicializadoRight = false;
        // Clearing the paths makes prepare_kiwi_left and prepare_kiwi_right load the datasets
        // again into the GL views of this new view hierarchy.
        ruta3Dleft = null;
        ruta3Dright = null;

        // The initial tab is chosen before the list is set up; no path from getTabBarCustomized
        // reaches refreshVisualMeasuresList, so the order is harmless.
        this.getTabBarCustomized();
        // List setup runs only while measuresDisponible is still false for this fragment instance.
        if(!measuresDisponible)
            this.setupVisualMeasuresList();
    }

    /**
     * Picks the starting tab. A foot flagged empty has its tab removed, and the other foot becomes
     * active. If flagEMPTYleft is set, the right tab is always chosen, even when flagEMPTYright is
     * also set. With neither flag set, the left foot starts active.
     */
    private void getTabBarCustomized()
    {
        Log.i("TAGG","FragmentVer3D::getTabBarCustomized");
        if(MyFeet.sharedInstance().flagEMPTYleft)
        {
            this.invisible_left();
            this.visible_meas();
            this.visible_right_active();
        }
        else if(MyFeet.sharedInstance().flagEMPTYright)
        {
            this.invisible_right();
            this.visible_meas();
            this.visible_left_active();
        }
        else
        {
            this.visible_meas();
            this.visible_right();
            this.visible_left_active();
        }
    }

    /**
     * The left-empty case needs no check here, because invisible_left sets the left button to GONE
     * and a GONE view receives no clicks.
     */
    private void btnPieIzquierdoClick()
    {
        if(MyFeet.sharedInstance().flagEMPTYright)
        {
            this.invisible_right();
            this.visible_meas();
            this.visible_left_active();
        }
        else
        {
            this.visible_meas();
            this.visible_right();
            this.visible_left_active();
        }
    }

    /**
     * Mirror of the left handler: the right tab can only be clicked when the right foot is not
     * flagged empty, so only the left flag is tested.
     */
    private void btnPieDerechoClick()
    {
        if(MyFeet.sharedInstance().flagEMPTYleft)
        {
            this.invisible_left();
            this.visible_meas();
            this.visible_right_active();
        }
        else
        {
            this.visible_meas();
            this.visible_left();
            this.visible_right_active();
        }
    }

    /**
     * Makes the measures tab active and shows only the tabs of the feet that are not flagged
     * empty, testing the left flag first.
     */
    private void btnMedidasClick()
    {
        if(MyFeet.sharedInstance().flagEMPTYleft)
        {
            this.invisible_left();
            this.visible_right();
            this.visible_meas_active();
        }
        else if(MyFeet.sharedInstance().flagEMPTYright)
        {
            this.invisible_right();
            this.visible_left();
            this.visible_meas_active();
        }
        else
        {
            this.visible_left();
            this.visible_right();
            this.visible_meas_active();
        }
    }

    /**
     * GONE removes the tab from the bar entirely, so the remaining tabs take its space.
     */
    private void invisible_left()
    {
        r_id_btnPieIzquierdo.setVisibility(View.GONE);
        r_id_txtLeftFoot.setVisibility(View.GONE);
    }

    /**
     * Shows the left tab as inactive: gray text and the icon resolved by name from the app
     * package.
     */
    private void visible_left()
    {
        int the_resourceImage;
        String the_packagelee_theXML = the_screenManager.getApplicationContext().getPackageName();
        r_id_btnPieIzquierdo.setVisibility(View.VISIBLE);
        the_resourceImage = the_screenManager.getResources().getIdentifier("ic_left_foot_g",  "drawable", the_packagelee_theXML);
        Drawable the_image = ContextCompat.getDrawable(the_screenManager.getApplicationContext(), the_resourceImage);
        r_id_btnPieIzquierdo.setImageDrawable(the_image);
        r_id_txtLeftFoot.setVisibility(View.VISIBLE);
        r_id_txtLeftFoot.setTextColor(Color.GRAY);
    }

    /**
     * Activates the left tab. The camera saves must run before any visibility change, because
     * visibility is what tells which model was on screen.
     */
    private void visible_left_active()
    {
        int the_resourceImage;
        String the_packagelee_theXML = the_screenManager.getApplicationContext().getPackageName();
        // The left camera is saved only when the left model has been reset once and is already
        // showing, so clicking the active left tab again keeps the current view.
        if (pieInicializadoLeft && mViewKiwiLeft.getVisibility() == View.VISIBLE)
        {
            fpPieI = mViewKiwiLeft.getCameraFocalPoint();
            poPieI = mViewKiwiLeft.getCameraPosition();
            vuPieI = mViewKiwiLeft.getCameraViewUp();
        }
        // If the right model was showing, which means the switch comes from the right tab, its
        // camera is saved so it can be restored later.
        if (mViewKiwiRight.getVisibility() == View.VISIBLE)
        {
            fpPieD = mViewKiwiRight.getCameraFocalPoint();
            poPieD = mViewKiwiRight.getCameraPosition();
            vuPieD = mViewKiwiRight.getCameraViewUp();
        }
        r_id_btnPieIzquierdo.setVisibility(View.VISIBLE);
        the_resourceImage = the_screenManager.getResources().getIdentifier("ic_left_foot",  "drawable", the_packagelee_theXML);
        Drawable the_image = ContextCompat.getDrawable(the_screenManager.getApplicationContext(), the_resourceImage);
        r_id_btnPieIzquierdo.setImageDrawable(the_image);
        r_id_txtLeftFoot.setVisibility(View.VISIBLE);
        r_id_txtLeftFoot.setTextColor(Color.BLACK);

        // The right GL view becomes INVISIBLE, not GONE, so it keeps its layout space. The
        // measures header and list are hidden, and only the left code and left status text remain
        // in the headers.
        mViewKiwiRight.setVisibility(View.INVISIBLE);
        r_id_headerLayout.setVisibility(View.INVISIBLE);
        r_id_list.setVisibility(View.INVISIBLE);
        r_id_headerCodes.setVisibility(View.VISIBLE);
        r_id_txtCodeRight.setVisibility(View.GONE);
        r_id_txtCodeLeft.setVisibility(View.VISIBLE);

        r_id_headerMalformed.setVisibility(View.VISIBLE);
        if (r_id_txtMalformedLeft.getVisibility()== View.GONE)
            r_id_txtMalformedLeft.setVisibility(View.VISIBLE);
        if (r_id_txtMalformedRight.getVisibility()== View.VISIBLE)
            r_id_txtMalformedRight.setVisibility(View.GONE);

        // The left view must be visible before prepare_kiwi_left applies its dataset and camera.
        mViewKiwiLeft.setVisibility(View.VISIBLE);
        prepare_kiwi_left();
    }

    private void invisible_right()
    {
        r_id_btnPieDerecho.setVisibility(View.GONE);
        r_id_txtRightFoot.setVisibility(View.GONE);
    }

    private void visible_right()
    {
        int the_resourceImage;
        String the_packagelee_theXML = the_screenManager.getApplicationContext().getPackageName();
        r_id_btnPieDerecho.setVisibility(View.VISIBLE);
        the_resourceImage = the_screenManager.getResources().getIdentifier("ic_right_foot_g",  "drawable", the_packagelee_theXML);
        Drawable the_image = ContextCompat.getDrawable(the_screenManager.getApplicationContext(), the_resourceImage);
        r_id_btnPieDerecho.setImageDrawable(the_image);
        r_id_txtRightFoot.setVisibility(View.VISIBLE);
        r_id_txtRightFoot.setTextColor(Color.GRAY);
    }

    /**
     * Mirror of visible_left_active for the right foot. The right camera is saved only if it has
     * been initialized and is visible, and the left camera is saved if the switch comes from the
     * left tab.
     */
    private void visible_right_active()
    {
        int the_resourceImage;
        String the_packagelee_theXML = the_screenManager.getApplicationContext().getPackageName();
        if (pieInicializadoRight && mViewKiwiRight.getVisibility() == View.VISIBLE)
        {
            fpPieD = mViewKiwiRight.getCameraFocalPoint();
            poPieD = mViewKiwiRight.getCameraPosition();
            vuPieD = mViewKiwiRight.getCameraViewUp();
        }
        if (mViewKiwiLeft.getVisibility() == View.VISIBLE)
        {
            fpPieI = mViewKiwiLeft.getCameraFocalPoint();
            poPieI = mViewKiwiLeft.getCameraPosition();
            vuPieI = mViewKiwiLeft.getCameraViewUp();
        }
        r_id_btnPieDerecho.setVisibility(View.VISIBLE);
        the_resourceImage = the_screenManager.getResources().getIdentifier("ic_right_foot",  "drawable", the_packagelee_theXML);
        Drawable the_image = ContextCompat.getDrawable(the_screenManager.getApplicationContext(), the_resourceImage);
        r_id_btnPieDerecho.setImageDrawable(the_image);
        r_id_txtRightFoot.setVisibility(View.VISIBLE);
        r_id_txtRightFoot.setTextColor(Color.BLACK);

        // Hides the left model and shows the right code and right status text only, the reverse of
        // the left tab's layout.
        mViewKiwiLeft.setVisibility(View.INVISIBLE);
        r_id_headerLayout.setVisibility(View.INVISIBLE);
        r_id_list.setVisibility(View.INVISIBLE);
        r_id_headerCodes.setVisibility(View.VISIBLE);
        r_id_txtCodeLeft.setVisibility(View.GONE);
        r_id_txtCodeRight.setVisibility(View.VISIBLE);

        r_id_headerMalformed.setVisibility(View.VISIBLE);
        if (r_id_txtMalformedRight.getVisibility()== View.GONE)
            r_id_txtMalformedRight.setVisibility(View.VISIBLE);
        if (r_id_txtMalformedLeft.getVisibility()== View.VISIBLE)
            r_id_txtMalformedLeft.setVisibility(View.GONE);

        mViewKiwiRight.setVisibility(View.VISIBLE);
        prepare_kiwi_right();
    }

    private void visible_meas()
    {
        int the_resourceImage;
        String the_packagelee_theXML = the_screenManager.getApplicationContext().getPackageName();
        r_id_btnMedidas.setVisibility(View.VISIBLE);
        the_resourceImage = the_screenManager.getResources().getIdentifier("ic_ruler_b",  "drawable", the_packagelee_theXML);
        Drawable the_image = ContextCompat.getDrawable(the_screenManager.getApplicationContext(), the_resourceImage);
        r_id_btnMedidas.setImageDrawable(the_image);
        r_id_txtMeasures.setVisibility(View.VISIBLE);
        r_id_txtMeasures.setTextColor(Color.GRAY);
    }

    /**
     * Saves the camera of whichever model is showing, checking the left one first, before both GL
     * views are hidden.
     */
    private void visible_meas_active()
    {
        int the_resourceImage;
        String the_packagelee_theXML = the_screenManager.getApplicationContext().getPackageName();
        if (mViewKiwiLeft.getVisibility() == View.VISIBLE)
        {
            fpPieI = mViewKiwiLeft.getCameraFocalPoint();
            poPieI = mViewKiwiLeft.getCameraPosition();
            vuPieI = mViewKiwiLeft.getCameraViewUp();
        }
        else if (mViewKiwiRight.getVisibility() == View.VISIBLE)
        {
            fpPieD = mViewKiwiRight.getCameraFocalPoint();
            poPieD = mViewKiwiRight.getCameraPosition();
            vuPieD = mViewKiwiRight.getCameraViewUp();
        }

        r_id_btnMedidas.setVisibility(View.VISIBLE);
        the_resourceImage = the_screenManager.getResources().getIdentifier("ic_ruler",  "drawable", the_packagelee_theXML);
        Drawable the_image = ContextCompat.getDrawable(the_screenManager.getApplicationContext(), the_resourceImage);
        r_id_btnMedidas.setImageDrawable(the_image);
        r_id_txtMeasures.setVisibility(View.VISIBLE);
        r_id_txtMeasures.setTextColor(Color.BLACK);

        // Both GL views and both headers become GONE, so the measures header and list take the
        // whole content area.
        mViewKiwiLeft.setVisibility(View.GONE);
        mViewKiwiRight.setVisibility(View.GONE);
        r_id_headerCodes.setVisibility(View.GONE);
        r_id_headerMalformed.setVisibility(View.GONE);
        r_id_headerLayout.setVisibility(View.VISIBLE);
        r_id_list.setVisibility(View.VISIBLE);

        // The list is rebuilt from the current shared measurements each time this tab is
        // activated.
        refreshVisualMeasuresList();
    }

    /*
     *
     *          PREPARE_KIWI  -- LEFT  -- RIGHT
     *
     */

    private void backgroundColor_kiwiRight()
    {
        // Reads the shared background colour string and passes its RGB channels to the viewer
        // scaled from 0–255 down to 0–1. For example, red 255, green 128 and blue 0 become 1.0,
        // about 0.502 and 0.0. Color.parseColor throws IllegalArgumentException for a string it
        // cannot parse.
        if(mViewKiwiRight == null)
            return;
        double the_r,the_g,the_b;

        String the_color_bkg = MyFeet.sharedInstance().get_background_color();
        int color = Color.parseColor(the_color_bkg);

        the_r = Color.red(color) * 1.0;
        the_g = Color.green(color) * 1.0;
        the_b = Color.blue(color) * 1.0;

        mViewKiwiRight.setBackgroundColor((the_r/255.0),(the_g/255.0),(the_b/255.0));
    }

    private void backgroundColor_kiwiLeft()
    {
        // Same conversion as for the right view, applied to the left GL view; it runs on every
        // left activation, before any dataset load.
        if(mViewKiwiLeft == null)
            return;
        double the_r,the_g,the_b;

        String the_color_bkg = MyFeet.sharedInstance().get_background_color();
        int color = Color.parseColor(the_color_bkg);

        the_r = Color.red(color) * 1.0;
        the_g = Color.green(color) * 1.0;
        the_b = Color.blue(color) * 1.0;

        mViewKiwiLeft.setBackgroundColor((the_r/255.0),(the_g/255.0),(the_b/255.0));
    }

    /**
     * Path of the left avatar once loading was tried, and whether that load succeeded; the three
     * arrays hold the left camera's saved focal point, position and view-up.
     */
    private String ruta3Dleft = null;
    private boolean pieDisponibleLeft = false;
    private float[] fpPieI;
    private float[] poPieI;
    private float[] vuPieI;
    private void prepare_kiwi_left()
    {
        this.backgroundColor_kiwiLeft();

        // The dataset is loaded at most once per view. A non-null ruta3Dleft marks that loading
        // was tried, so a later failure is never retried while this view lives.
        if(ruta3Dleft == null)
        {
            try
            {
                // A null path leaves ruta3Dleft null, so a later activation asks for the path
                // again. Only a non-null path ends the retries, whether loading it succeeds or
                // throws.
                ruta3Dleft = MyPictures30.sharedInstance().pathLEFTavatar();
                if(ruta3Dleft != null)
                {
                    ruta3Dleft = new String(ruta3Dleft);
                    mViewKiwiLeft.loadDataset(ruta3Dleft, KiwiGLSurfaceViewLeft.AVATAR3DFORMAT_ATOBJ);
                    pieDisponibleLeft = true;
                }
                else
                    pieDisponibleLeft = false;
            }
            catch(Exception e)
            {
                pieDisponibleLeft = false;
            }
        }

        // When no dataset was loaded, the camera is neither reset nor restored.
        if(pieDisponibleLeft)
        {
            if(!pieInicializadoLeft)
            {
                mViewKiwiLeft.resetCamera();
                // The flag is set before the simulated touch, so a failing touch does not cause
                // another reset on the next activation.
                pieInicializadoLeft = true;
                try { mViewKiwiLeft.simulateTouchEvent(335f,505f,0); } // debido a un bug del Xiaomi, hay que simular un touch event
                catch (Exception e) { Log.i("TAGG","Exception-Xiaomi-Left"); }
            }
            else
            {
                // Restores the camera captured by the last tab switch away from this model.
                mViewKiwiLeft.setCameraFocalPoint(fpPieI[0], fpPieI[1], fpPieI[2]);
                mViewKiwiLeft.setCameraPosition(poPieI[0], poPieI[1], poPieI[2]);
                mViewKiwiLeft.setCameraViewUp(vuPieI[0], vuPieI[1], vuPieI[2]);
            }
        }
    }

    /**
     * Right-foot counterparts of the left path, availability flag and saved camera arrays.
     */
    private String ruta3Dright = null;
    private boolean pieDisponibleRight = false;
    private float[] fpPieD;
    private float[] poPieD;
    private float[] vuPieD;
    private void prepare_kiwi_right()
    {
        this.backgroundColor_kiwiRight();

        // Same once-per-view loading rule as the left side, keyed on ruta3Dright being null.
        if(ruta3Dright == null)
        {
            try
            {
                ruta3Dright = MyPictures30.sharedInstance().pathRIGHTavatar();
                if(ruta3Dright != null)
                {
                    ruta3Dright = new String(ruta3Dright);
                    mViewKiwiRight.loadDataset(ruta3Dright,KiwiGLSurfaceViewLeft.AVATAR3DFORMAT_ATOBJ);
                    pieDisponibleRight = true;
                }
                else
                    pieDisponibleRight = false;
            }
            catch(Exception e)
            {
                pieDisponibleRight = false;
            }
        }

        // First successful show resets the camera; every later show restores the values saved by
        // the previous tab switch.
        if(pieDisponibleRight)
        {
            if(!pieInicializadoRight)
            {
                mViewKiwiRight.resetCamera();
                pieInicializadoRight = true;
                try { mViewKiwiRight.simulateTouchEvent(335f,505f,0); } // debido a un bug del Xiaomi, hay que simular un touch event
                catch (Exception e) { Log.i("TAGG","Exception-Xiaomi-Right"); }
            }
            else
            {
                mViewKiwiRight.setCameraFocalPoint(fpPieD[0], fpPieD[1], fpPieD[2]);
                mViewKiwiRight.setCameraPosition(poPieD[0], poPieD[1], poPieD[2]);
                mViewKiwiRight.setCameraViewUp(vuPieD[0], vuPieD[1], vuPieD[2]);
            }
        }
    }



    /**
     * Looks up the shared toolbar's views and wires the left image to backward and the right text
     * to the help dialog. The old listener is cleared before the new one is set, and the left text
     * and right image are hidden.
     */
    private void fragment_navbarPrepare()
    {
        Log.i("TAGG","FragmentVer3D::fragment_navbarPrepare");

        fragmentbar_evo_left_txt = MyFeet.sharedInstance().theToolbar.findViewById(R.id.actionbarevo_left_txt);
        fragmentbar_evo_left_txt.setVisibility(View.GONE);
        fragmentbar_evo_left_img = MyFeet.sharedInstance().theToolbar.findViewById(R.id.actionbarevo_left_img);
        fragmentbar_evo_left_img.setVisibility(View.VISIBLE);
        fragmentbar_evo_left_img.setOnClickListener(null);
        fragmentbar_evo_left_img.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v) { Log.i("TAGG","FragmentVer3D::fragmentbar_evo_left_img::OnClickListener"); backward(); }
        });
        fragmentbar_evo_title_txt = MyFeet.sharedInstance().theToolbar.findViewById(R.id.actionbarevo_title_txt);
        fragmentbar_evo_right_txt = MyFeet.sharedInstance().theToolbar.findViewById(R.id.actionbarevo_right_txt);
        fragmentbar_evo_right_txt.setVisibility(View.VISIBLE);
        fragmentbar_evo_right_txt.setOnClickListener(null);
        fragmentbar_evo_right_txt.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v) { Log.i("TAGG","FragmentVer3D::fragmentbar_evo_right_txt::OnClickListener"); show_help_fl(); }
        });
        fragmentbar_evo_right_img = MyFeet.sharedInstance().theToolbar.findViewById(R.id.actionbarevo_right_img);
        fragmentbar_evo_right_img.setVisibility(View.GONE);
    }
    /**
     * Must call fragment_navbarPrepare first, because that method fills the toolbar fields this
     * one writes to.
     */
    private void fragment_navbarConfig()
    {
        Log.i("TAGG","FragmentVer3D::fragment_navbarConfig");

        fragment_navbarPrepare();

        fragmentbar_evo_title_txt.setText(MyFeet.sharedInstance().get_title_bar_text());

        String the_color_letter = MyFeet.sharedInstance().get_title_letter_color();

        int the_resourceImage;
        int the_theIcon;

        String the_packagelee_theXML = the_screenManager.getApplicationContext().getPackageName();

        // The icon matches what backward will do: the home icon when flag_fromProceso_toFin is
        // set, the back arrow otherwise.
        if (MyFeet.sharedInstance().flag_fromProceso_toFin)
            the_theIcon = the_screenManager.getResources().getIdentifier("reveal_home_black",  "drawable", the_packagelee_theXML);
        else
            the_theIcon = the_screenManager.getResources().getIdentifier("flecha_back_black",  "drawable", the_packagelee_theXML);

        // getIdentifier returns 0 when no drawable has that name, so the toolbar then keeps
        // whatever image it already had.
        if(the_theIcon>0)
        {
            the_resourceImage = the_theIcon;
            Drawable the_image = ContextCompat.getDrawable(the_screenManager.getApplicationContext(), the_resourceImage);
            fragmentbar_evo_left_img.setImageDrawable(the_image);
            fragmentbar_evo_left_img.getDrawable().setTint(Color.parseColor(the_color_letter));
        }

        // Clearing the transformation method shows the help label exactly as written, instead of
        // in the Button's transformed form (for example all caps).
        fragmentbar_evo_right_txt.setTransformationMethod(null);
        fragmentbar_evo_right_txt.setText(the_screenManager.getString(R.string.FEET_TEXT_HELP));
        fragmentbar_evo_right_txt.setTextColor(Color.parseColor(the_color_letter));
    }

    private void show_help_fl()
    {
        Log.i("TAGG","FragmentVer3D::show_help_fl");
        AlertDialogue help;
        // The dialog uses the upper-case help title with black colouring; showHelpFL receives its
        // fixed label argument as given.
        help = new AlertDialogue(the_screenManager, the_screenManager.getString(R.string.FEET_TEXT_HELP_UPPER),Color.BLACK);
        help.showHelpFL("FL - BW - BG - IG");
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        Log.i("TAGG","FragmentVer3D::onSaveInstanceState");
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState)
    {
        super.onViewStateRestored(savedInstanceState);
        // Skips the remaining work for the homing-back view that onCreateView left unbound.
        if(!gEvoFragmentReal)
            return;
        Log.i("TAGG","FragmentVer3D::onViewStateRestored");
    }

    /*
     *
     *  REFLEJA LOS ESTADOS DE LA ACTIVITY Y LO SINCRONIZA CON LOS BOTONES DEL FRAGMENT
     *
     */

    @Override
    public void superOnResume()
    {
        // Resumes each GL view that was bound. Any exception is only logged, and the finally block
        // always reconfigures the toolbar, even if a resume throws.
        super.extra();
        Log.i("TAGG","FragmentVer3D::superOnResume");
        try
        {
            if (mViewKiwiLeft != null)
                mViewKiwiLeft.onResume();
            if(mViewKiwiRight != null)
                mViewKiwiRight.onResume();
        }
        catch(Exception e)
        {
            Log.i("TAGG","exceptionResume = "+e.toString());
        }
        finally
        {
            this.fragment_navbarConfig();
        }
    }

    @Override
    public void superOnPause()
    {
        // Pauses each bound GL view; failures are only logged, so the pause itself goes on.
        super.extra();
        Log.i("TAGG","FragmentVer3D::superOnPause");
        try
        {
            if (mViewKiwiLeft != null)
                mViewKiwiLeft.onPause();
            if(mViewKiwiRight != null)
                mViewKiwiRight.onPause();
        }
        catch(Exception e)
        {
            Log.i("TAGG","exceptionPause = "+e.toString());
        }
    }

    @Override
    public void backward()
    {
        super.backward();
        Log.i("TAGG","FragmentVer3D::backward");

        // The flag is cleared before navigating home, so later screens do not see it and show the
        // home icon again.
        if (MyFeet.sharedInstance().flag_fromProceso_toFin)
        {
            MyFeet.sharedInstance().flag_fromProceso_toFin = false;
            the_screenManager.navigationHome();
        }
        else
            the_screenManager.navigationBackward();
    }

    @Override
    public void forward()
    {
        // Adds nothing beyond the parent's forward except a log entry.
        super.forward();
        Log.i("TAGG","FragmentVer3D::forward");
    }

    /*
     *
     *  LISTADO DE MEDIDAS
     *
     */

    private TextView r_id_txtMalformedLeft;
    /**
     * Status text views of the malformed header, bound in onCreateView; the active 3D tab shows
     * only its own side.
     */
    private TextView r_id_txtMalformedRight;
    private LinearLayout r_id_headerMalformed;


    private boolean measuresDisponible = false;
    /**
     * Configures the list once per fragment and sets measuresDisponible, which
     * refreshVisualMeasuresList requires. A tapped row passes its full row string to
     * action_texthelp.
     */
    private void setupVisualMeasuresList()
    {
        Log.i("TAGG","FragmentVer3D::setupVisualMeasuresList");
        r_id_list.setBackgroundColor(Color.LTGRAY);
        r_id_list.setTextFilterEnabled(true);
        r_id_list.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        r_id_list.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id)
            {
                global_pos_row = position;
                String itemValue = (String) parent.getItemAtPosition(position);
                action_texthelp(itemValue);
            }
        });
        measuresDisponible = true;
    }

    private static final String THE_DELIMITIER = "#";
    /**
     * Takes the first "#"-separated token, which is the measurement id in the row format built by
     * refreshVisualMeasuresList. For example, "A1#Length#25.3#24.9" opens the popup for "A1".
     */
    private void action_texthelp(String argItemClick)
    {
        Log.i("TAGG","FragmentVer3D::action_texthelp");
        String[] tokens = argItemClick.split(THE_DELIMITIER);
        String the_label = new String(tokens[0]);
        MedidaPopup meas = new MedidaPopup(the_screenManager,the_label);
        meas.go();
    }

    /**
     * Builds one row per measurement as id#info#left#right and installs a new adapter. If there is
     * no Medida or no items, the list is set to an empty adapter.
     */
    private void refreshVisualMeasuresList()
    {
        Log.i("TAGG","FragmentVer3D::refreshVisualMeasuresList");

        // Without setupVisualMeasuresList the list has not been configured, so nothing is built.
        if(!measuresDisponible)
        {
            Log.i("TAGG","FragmentVer3D::refreshVisualMeasuresList:: measuresDisponible = FALSE");
            return;
        }

        if(s_measuresList != null)
        {
            s_measuresList.clear();
            s_measuresList = null;
        }

        s_measuresList = new ArrayList<String>();

        Medida am = MyFeet.sharedInstance().getMedidas();
        if(am != null)
        {
            List<MedidaItem> mItems = am.getValores();
            MedidaItem mItem = null;

            if(mItems!=null)
            {
                if(mItems.size()>0)
                {
                    int the_start_idx = 0;
                    int the_end_idx   = mItems.size()-1;

                    for(int i = the_start_idx; i<=the_end_idx; i++)
                    {
                        mItem = mItems.get(i);
                        String m_id = mItem.getId();
                        String m_info = mItem.getInfo();
                        String m_left = mItem.getLeftValue();
                        String m_right = mItem.getRightValue();

                        StringBuilder stringBuilder = new StringBuilder("");
                        stringBuilder.append(m_id).append(THE_DELIMITIER);
                        stringBuilder.append(m_info).append(THE_DELIMITIER);
                        // A missing or empty side value becomes a single space. This keeps four
                        // tokens after splitting, because String.split drops trailing empty
                        // strings. For example, a null right value gives "A1#Length#25.3# " rather
                        // than a three-token string.
                        if((m_left != null) && (!m_left.isEmpty()))
                            stringBuilder.append(m_left).append(THE_DELIMITIER);
                        else
                            stringBuilder.append(" ").append(THE_DELIMITIER);
                        if((m_right != null) && (!m_right.isEmpty()))
                            stringBuilder.append(m_right);
                        else
                            stringBuilder.append(" ");

                        s_measuresList.add(stringBuilder.toString());
                    }
                }
            }
        }

        g_adapter = null;
        // The new adapter wraps the freshly built list, so each refresh replaces both the data and
        // the adapter.
        g_adapter = new MyMeasuresArrayAdapter(the_screenManager, s_measuresList);
        r_id_list.setAdapter(g_adapter);
    }

    /**
     * Adapter that draws each row string as info, left value and right value; the id token is not
     * displayed.
     */
    private class MyMeasuresArrayAdapter extends ArrayAdapter<String>
    {
        private final Context context;
        private ArrayList<String> measuList;

        public MyMeasuresArrayAdapter(Context context, ArrayList<String> measuList)
        {
            // The resource id -1 is never inflated by the parent class, because getView below
            // inflates item_medida itself.
            super(context, -1, measuList);
            this.context = context;
            this.measuList = measuList;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            // A new row view is inflated on every call, and convertView is not reused.
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View rowView = inflater.inflate(R.layout.item_medida, parent, false);

            String itemValue = measuList.get(position);
            // Token 0 is the id. Tokens 1 to 3 always exist for rows built by
            // refreshVisualMeasuresList, thanks to the space placeholders.
            String[] tokens = itemValue.split(THE_DELIMITIER);

            TextView txtInfo       = rowView.findViewById(R.id.txtInfo);
            TextView txtLeftValue  = rowView.findViewById(R.id.txtLeftValue);
            TextView txtRightValue = rowView.findViewById(R.id.txtRightValue);

            txtInfo.setText(tokens[1]);
            txtLeftValue.setText(tokens[2]);
            txtRightValue.setText(tokens[3]);

            return rowView;
        }
    }
}
