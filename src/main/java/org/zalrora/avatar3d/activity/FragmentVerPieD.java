/*
 * Displays a 3D dataset in a GL surface view and lets the user finish or continue through the
 * shared toolbar held by MyFeet. When MyFeet is homing back, onCreateView returns only the bare
 * layout and clears gEvoFragmentReal, and the later lifecycle callbacks then return early.
 * Otherwise onCreateView shows the session code and the malformed-model status, and onViewCreated
 * sets up the toolbar and loads the cached or MIDDLE avatar path into the viewer once. The finish
 * button rewrites the current Codigo record's initial foot, stores the session code and goes
 * backward; the continue button goes forward. superOnResume and superOnPause pass resume and pause
 * on to the viewer, and resume also reconfigures the toolbar.
 */
package org.zalrora.avatar3d.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galvono.KiwiViewer.KiwiGLSurfaceViewLeft;

import org.zalrora.avatar3d.Codigo;
import org.zalrora.avatar3d.CodigosDataSource;
import org.zalrora.avatar3d.MyFeet;
import org.zalrora.avatar3d.MyPictures30;
import org.zalrora.avatar3d.R;

public class FragmentVerPieD extends EvoFragment
{
	/**
	 * Identifier this fragment reports through theTag().
	 */
	public static final String TAG = "FragmentVerPieD";

    /**
     * Navigation manager taken from MyFeet in onAttach; it is the context for CodigosDataSource
     * and getString and performs backward and forward navigation.
     */
    private ActivityKernel the_screenManager = null;
	
	/**
	 * Found in onCreateView and left null on the homing-back path; each use below checks for null
	 * first.
	 */
	private KiwiGLSurfaceViewLeft mViewKiwi = null;

    /**
     * Model path kept across view re-creations: it is filled from pathMIDDLEavatar() only while
     * null, so the first non-null path found stays in use for this instance.
     */
    private String ruta3D = null;
    /**
     * Becomes true once a model path has been handed to the viewer, so onViewCreated does not load
     * it again into the same view.
     */
    private boolean pieDisponible = false;

    private TextView r_id_txtCode;
    private TextView r_id_txtMalformed;

    private View r_id_bg;
    /**
     * These widgets belong to the shared MyFeet toolbar, not to this fragment's layout, and
     * fragment_navbarPrepare looks them up again each time the toolbar is configured.
     */
    private ImageButton fragmentbar_evo_left_img;
	private Button      fragmentbar_evo_left_txt;
	private TextView    fragmentbar_evo_title_txt;
	private Button      fragmentbar_evo_right_txt;
	private ImageButton fragmentbar_evo_right_img;

	/**
	 * Public no-argument constructor, needed so the framework can re-create the fragment;
	 * newInstance is the way to attach arguments.
	 */
	public FragmentVerPieD() {}
//--------------------------------------------------------------------------------------------------

    public static FragmentVerPieD newInstance(Bundle aBundle)
    {
        android.util.Log.i("TAGG", "FragmentVerPieD::newInstance");

        FragmentVerPieD fragment = new FragmentVerPieD();

        // Arguments are set only for a non-null bundle, so getArguments() stays null otherwise.
        if( null != aBundle )
        {
            fragment.setArguments(aBundle);
        }

        return fragment;
    }
//--------------------------------------------------------------------------------------------------

    @Override
    public void onAttach(android.content.Context context)
    {
        super.onAttach(context);
        android.util.Log.i("TAGG", "FragmentVerPieD::onAttachB");

        // onAttach runs before onCreateView, so the manager is already there when the data source
        // and string lookups in onCreateView need it.
        the_screenManager = MyFeet.sharedInstance().getNavManager();
    }
//--------------------------------------------------------------------------------------------------

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState)
	{
		super.onCreateView(inflater, viewGroup, savedInstanceState);
        View theResult = inflater.inflate(R.layout.content_ver_pie_d, viewGroup, false);

        // Homing back returns the inflated layout with no setup; clearing gEvoFragmentReal makes
        // onViewCreated and onViewStateRestored return early, and mViewKiwi stays null so no model
        // is loaded.
        if( MyFeet.sharedInstance().flag_homingBack)
        {
            gEvoFragmentReal = false;
            return( theResult );
        }

        android.util.Log.i("TAGG", "FragmentVerPieD::onCreateView");

        mViewKiwi = (KiwiGLSurfaceViewLeft) theResult.findViewById(R.id.kiwiGLSurfaceView);
        // A new view has no model yet, so the flag is cleared for onViewCreated to load one.
        pieDisponible = false;

        r_id_txtCode = (TextView) theResult.findViewById(R.id.txtCode);
        // Uniform auto-sizing is set directly on API 26 and later and through TextViewCompat on
        // older versions, so the code text scales to fit on both.
        if( android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O)
        {
            r_id_txtCode.setAutoSizeTextTypeWithDefaults(android.widget.TextView.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        }
        else
        {
            androidx.core.widget.TextViewCompat.setAutoSizeTextTypeWithDefaults(r_id_txtCode, androidx.core.widget.TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        }

        android.util.Log.i("TAGG", "Recupera código de sesión para mostrarlo en zona TOP");
        String _sessionCode;
        CodigosDataSource codigosDataSource = new CodigosDataSource(the_screenManager);
        _sessionCode = codigosDataSource.actualGetId();

        // An empty code hides the view but keeps its layout space, because INVISIBLE is used
        // rather than GONE.
        if( _sessionCode.isEmpty() )
        {
            r_id_txtCode.setVisibility(View.INVISIBLE);
        }
        else
        {
            r_id_txtCode.setText(_sessionCode);
        }

        r_id_txtMalformed = (TextView) theResult.findViewById(R.id.txtMalformed);
        if( android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O)
        {
            r_id_txtMalformed.setAutoSizeTextTypeWithDefaults(android.widget.TextView.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        }
        else
        {
            androidx.core.widget.TextViewCompat.setAutoSizeTextTypeWithDefaults(r_id_txtMalformed, androidx.core.widget.TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        }
        // Status 0 writes OK and leaves the visibility from the layout as it is; any other status
        // shows MyFeet's message and forces the view visible.
        if(MyFeet.sharedInstance().statusMalformed3D == 0)
        {
            r_id_txtMalformed.setText("OK");
        }
        else
        {
            String _theMessage = MyFeet.sharedInstance().statusMalformedMsg;
            r_id_txtMalformed.setText( _theMessage );
            r_id_txtMalformed.setVisibility(View.VISIBLE);
        }

        return( theResult );
    }
//--------------------------------------------------------------------------------------------------

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Skipped for the bare layout that onCreateView builds when homing back.
        if( !gEvoFragmentReal )
        {
            return;
        }

        android.util.Log.i("TAGG", "FragmentVerPieD::onViewCreated");

        fragment_navbarConfig();

        // Loads at most once per created view; onCreateView resets the flag for each new view.
        if(!pieDisponible)
        {
            String _theBackgroundColor = MyFeet.sharedInstance().get_background_color();
            kiwisurfacePrepare( _theBackgroundColor );
        }
    }
//--------------------------------------------------------------------------------------------------

    private void kiwisurfacePrepare(final String aStrBackgroundColor)
    {
        android.util.Log.i("TAGG", "FragmentVerPieD:kiwisurfacePrepare");

        if( null == mViewKiwi )  {  return;  }
//-----------
        int i = Color.parseColor(aStrBackgroundColor);
        int iRed = Color.red(i);
        android.util.Log.i("TAGG", "iRed = " + Integer.toString(iRed, 10));
        int iGreen = Color.green(i);
        android.util.Log.i("TAGG", "iGreen = " + Integer.toString(iGreen, 10));
        int iBlue = Color.blue(i);
        android.util.Log.i("TAGG", "iBlue = " + Integer.toString(iBlue, 10));
        mViewKiwi.setBackgroundColor(iRed * 1.0 / 255.0, iGreen * 1.0 / 255.0, iBlue * 1.0 / 255.0);
//-----------
        int a3Dmode = KiwiGLSurfaceViewLeft.AVATAR3DFORMAT_ATOBJ;

        // The path is looked up only when nothing is cached; a null from pathMIDDLEavatar() leaves
        // ruta3D null and nothing is loaded or rendered.
        if(this.ruta3D == null)
        {
            String _rutaMIDDLE = MyPictures30.sharedInstance().pathMIDDLEavatar();

            if(_rutaMIDDLE != null)
            {
                this.ruta3D = new String(_rutaMIDDLE);
            }
        }
//-----------
        if(this.ruta3D != null)
        {
            pieDisponible = true;
            mViewKiwi.loadDataset(this.ruta3D, a3Dmode );
            // Resetting after the load starts the new dataset from the viewer's default camera.
            mViewKiwi.resetCamera();

            // A failure of the simulated touch is only logged; the dataset stays loaded.
            try
            {
                // Simulated touch so the loaded model gets rendered on some devices
                mViewKiwi.simulateTouchEvent(335.0f, 505.0f, 0);
            }
            catch (Exception e)
            {
                android.util.Log.i("TAGG", "Exception-Xiaomi-Middle");
            }
        }
    }
//--------------------------------------------------------------------------------------------------

    private void medio_previous_to_ver3D()
    {
        android.util.Log.i("TAGG", "FragmentVerPieD::previous_to_ver3D");

        // Copies the current session code into MyFeet.theSessionCode before actualUncheck()
        // changes the data source, so the code is still available after navigating back.
        CodigosDataSource codigosDataSource = new CodigosDataSource(the_screenManager);
        String _sessionCode = codigosDataSource.actualGetId();
        MyFeet.sharedInstance().theSessionCode = null;
        MyFeet.sharedInstance().theSessionCode = new String(_sessionCode);

        codigosDataSource.actualUncheck();

        // In demo mode the stored reconstructions_made counter is read (0 when absent),
        // incremented and saved, so 4 becomes 5.
        if( MyFeet.sharedInstance().isRunningDefaultDemo() )
        {
            int _x = MyFeet.sharedInstance().appPreferencesHandler.retrieveIntVal("reconstructions_made", 0);
            _x++;

            MyFeet.sharedInstance().appPreferencesHandler.saveIntValue("reconstructions_made", _x);
            android.util.Log.i("TAGG", "++++++++ CONTADOR-INCREMENTADO ++++++++");
        }
    }
//--------------------------------------------------------------------------------------------------

	private void fragment_navbarPrepare()
	{
		android.util.Log.i("TAGG", "FragmentVerPieD::fragment_navbarPrepare");

		// All toolbar widgets come from the shared MyFeet toolbar, so each configuration
		// overwrites the visibility and listeners left by whichever screen used it before.
		fragmentbar_evo_left_img =  (ImageButton) MyFeet.sharedInstance().theToolbar.findViewById(R.id.actionbarevo_left_img);
		fragmentbar_evo_left_img.setVisibility(View.GONE);
		fragmentbar_evo_left_txt =  (Button)      MyFeet.sharedInstance().theToolbar.findViewById(R.id.actionbarevo_left_txt);

		// In demo mode the finish button is only hidden and no listener is attached here;
		// otherwise it is shown and gets the listener below.
		if( MyFeet.sharedInstance().isRunningDefaultDemo() )
		{
			fragmentbar_evo_left_txt.setVisibility(View.INVISIBLE);
		}
		else
		{
			fragmentbar_evo_left_txt.setVisibility(View.VISIBLE);
			fragmentbar_evo_left_txt.setOnClickListener(null);
			fragmentbar_evo_left_txt.setOnClickListener
			        (
					        new android.view.View.OnClickListener()
					        {
						        @Override
						        public void onClick(View view)
						        {
							        android.util.Log.i("TAGG", "FragmentVerPieD::fragmentbar_evo_left_txt::OnClickListener");

                                    // An absolute initial foot of 2 stores -2 and marks the right
                                    // side empty; any other value stores -1 and marks the left
                                    // side empty.
                                    if(MyFeet.sharedInstance().getAbsInitialFoot() == 2)
                                    {
                                        FragmentVerPieD.this.update_records_space(-2);
                                        MyFeet.sharedInstance().flagEMPTYright = true;
                                    }
                                    else
                                    {
                                        FragmentVerPieD.this.update_records_space(-1);
                                        MyFeet.sharedInstance().flagEMPTYleft = true;
                                    }
                                    // The record is rewritten first, then the session code is
                                    // saved and the record unchecked, and only after that does
                                    // backward() leave this screen.
                                    medio_previous_to_ver3D();
                                    backward();
						        }
					        }
			        );
		}

		fragmentbar_evo_title_txt = (TextView) MyFeet.sharedInstance().theToolbar.findViewById(R.id.actionbarevo_title_txt);

		fragmentbar_evo_right_txt =  (Button)      MyFeet.sharedInstance().theToolbar.findViewById(R.id.actionbarevo_right_txt);
		// The continue button is shown and wired in every mode, demo included.
		fragmentbar_evo_right_txt.setVisibility(View.VISIBLE);
		fragmentbar_evo_right_txt.setOnClickListener(null);
		fragmentbar_evo_right_txt.setOnClickListener
		        (
				        new android.view.View.OnClickListener()
				        {
					        @Override
					        public void onClick(View view)
					        {
						        android.util.Log.i("TAGG", "FragmentVerPieD::fragmentbar_evo_right_txt::OnClickListener");

						        forward();
					        }
				        }
		        );

		fragmentbar_evo_right_img =  (ImageButton) MyFeet.sharedInstance().theToolbar.findViewById(R.id.actionbarevo_right_img);
		fragmentbar_evo_right_img.setVisibility(View.GONE);
	}
//--------------------------------------------------------------------------------------------------

	private void fragment_navbarConfig()
    {
        android.util.Log.i("TAGG", "FragmentVerPieD::fragment_navbarConfig");

		// Prepare must run first because it looks up the toolbar widgets that the lines below
		// write to.
		fragment_navbarPrepare();

		String _theTitleColor;

		fragmentbar_evo_title_txt.setText( MyFeet.sharedInstance().get_title_bar_text() );
		_theTitleColor =  MyFeet.sharedInstance().get_title_letter_color();

		// Clearing the transformation method stops the button from altering its text, such as
		// Button's default all-caps, so the string resource shows as written.
		fragmentbar_evo_left_txt.setTransformationMethod (null);
		fragmentbar_evo_left_txt.setText(the_screenManager.getString(R.string.CAPTURE3D_FINISH));
		// The title colour from MyFeet goes through Color.parseColor, which throws on a string it
		// cannot parse.
		fragmentbar_evo_left_txt.setTextColor(Color.parseColor(_theTitleColor));

		fragmentbar_evo_right_txt.setTransformationMethod(null);
		fragmentbar_evo_right_txt.setText(the_screenManager.getString(R.string.CAPTURE3D_CONTINUE));
		fragmentbar_evo_right_txt.setTextColor(Color.parseColor(_theTitleColor));
    }
//--------------------------------------------------------------------------------------------------

	@Override
	public void onSaveInstanceState (@NonNull Bundle bundle)
    {
        android.util.Log.i("TAGG", "FragmentVerPieD::onSaveInstanceState");
		super.onSaveInstanceState(bundle);
    }
//--------------------------------------------------------------------------------------------------

	@Override
	public void onViewStateRestored (Bundle bundle)
	{
		super.onViewStateRestored(bundle);
		// Returns early on the homing-back path, like onViewCreated.
		if( !gEvoFragmentReal )
		{
			return;
		}

        android.util.Log.i("TAGG", "FragmentVerPieD::onViewStateRestored");
	}
//--------------------------------------------------------------------------------------------------

	private void update_records_space(final int argInitial)
    {
        android.util.Log.i("TAGG", "FragmentVerPieD::update_records_space");

        // Opens the source, reads the current Codigo and replaces it by destroying it and
        // inserting a copy with the new initial foot; the copy is made before the destroy so its
        // other fields survive, and the source is closed at the end.
        CodigosDataSource codigosDataSource = new CodigosDataSource(the_screenManager);
        codigosDataSource.open();

        Codigo theCodigoQuery = codigosDataSource.actualGetRecord();

        Codigo theCodigoUpdate = new Codigo(theCodigoQuery);
        theCodigoUpdate.setInitialfoot(argInitial);

        codigosDataSource.actualDestroyRecord();
        codigosDataSource.actualNewRecord(theCodigoUpdate);

        codigosDataSource.close();
    }
//--------------------------------------------------------------------------------------------------

    @Override
    public String theTag()
    {
        // The superclass result is discarded; this fragment always reports TAG.
        super.theTag();

        return(TAG);
    }
//--------------------------------------------------------------------------------------------------

	@Override
	public void superOnResume()
	{
        super.extra();

        android.util.Log.i("TAGG", "FragmentVerPieD::superOnResume");

		try
        {
            if(mViewKiwi != null)
            {
                // Resumes the GL viewer only if onCreateView created one.
                mViewKiwi.onResume();
            }
        }
        catch (Exception e)
        {
            android.util.Log.i("TAGG", "exceptionResume = " + e.toString());
        }
        finally
        {
            // Runs even when resuming the viewer throws, so on resume the shared toolbar is always
            // rebound to this fragment's buttons.
            fragment_navbarConfig();
        }
	}
//--------------------------------------------------------------------------------------------------

    @Override
    public void superOnPause()
    {
        super.extra();

        android.util.Log.i("TAGG", "FragmentVerPieD::superOnPause");

        try
        {
            if(mViewKiwi != null)
            {
                // Errors while pausing the viewer are logged and not rethrown, so the pause
                // callback always completes.
                mViewKiwi.onPause();
            }
        }
        catch (Exception e)
        {
            android.util.Log.i("TAGG", "exceptionPause = " + e.toString());
        }
    }
//--------------------------------------------------------------------------------------------------

	@Override
	public void backward()
	{
		super.backward();
		android.util.Log.i("TAGG", "FragmentVerPieD::backward");
		the_screenManager.gotoVer3D(true);
	}
//--------------------------------------------------------------------------------------------------

	@Override
	public void forward()
	{
		super.forward();
        android.util.Log.i("TAGG", "FragmentVerPieD::forward");
		the_screenManager.gotoInfoCapturarL();
	}
}


/**
 * A simple {@link EvoFragment} subclass.
 * Use the {@link FragmentVerPieD#newInstance} factory method to
 * create an instance of this fragment.
 */
