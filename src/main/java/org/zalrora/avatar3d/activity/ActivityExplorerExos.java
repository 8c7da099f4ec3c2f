/*
 * Shows a menu list built from the first five entries of the navigation manager's home item list,
 * over a faded background image. Tapping a row or its icon forwards to that entry's screen through
 * the navigation manager. Entry index 1 instead first sends a token check through the shared
 * FeetApi singleton. The fragment registers a delegate on that singleton in onCreateView, so the
 * answers reach before_requestFinished, which may send a refresh request and forwards to index 1
 * only on a positive answer. the_screenManager is set in onAttach, and onCreateView and every
 * click path read it.
 */
package org.zalrora.avatar3d.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.zalrora.avatar3d.EvoItemHome;
import org.zalrora.avatar3d.MyChainKey;
import org.zalrora.avatar3d.MyFeet;
import org.zalrora.avatar3d.R;
import org.zalrora.avatar3d.StampsJSON;
import org.zalrora.avatar3d.apinetworking.FeetApi;
import org.zalrora.avatar3d.apinetworking.FeetApiDelegateClient;
import org.zalrora.avatar3d.apinetworking.FeetError;
import org.zalrora.avatar3d.apinetworking.JSONCheckTokenInput;
import org.zalrora.avatar3d.apinetworking.JSONCheckTokenOutput;
import org.zalrora.avatar3d.apinetworking.JSONRefreshTokenInput;
import org.zalrora.avatar3d.apinetworking.JSONRefreshTokenOutput;

public class ActivityExplorerExos extends EvoFragment {

    /**
     * Returned by theTag so the navigation code can identify this fragment.
     */
    public static final String TAG = "ActivityExplorerExos";

    private ListView listview;

    /**
     * Taken from the MyFeet singleton in onAttach. It also serves as the Context for the adapter
     * and for resource lookups, so it must be non-null before onCreateView runs.
     */
    private ActivityKernel the_screenManager;
    /**
     * Rebuilt by createMenuVisualDataList; list positions here are what row clicks index into.
     */
    private List<EvoItemHome> itemsMenu = new ArrayList<>();

    /**
     * Only attaches the bundle as arguments; nothing in this class reads them back.
     */
    public static ActivityExplorerExos newInstance (Bundle argBundle) {
        ActivityExplorerExos fragment = new ActivityExplorerExos();
        fragment.setArguments(argBundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.i("TAGG", "ActivityExplorerExos::onAttachB");
        the_screenManager = MyFeet.sharedInstance().getNavManager();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        Log.i("TAGG", "ActivityExplorerExos::onCreateView");
        View view = inflater.inflate(R.layout.content_activity_explorer_exos, container, false);

        // Establecemos el background de esta pantalla.
        View backGround = view.findViewById(R.id.bg_exos);
        // The background is looked up by name at runtime; getIdentifier returns 0 when no drawable
        // has that name, which the check below treats as "leave the layout background".
        String myPackageName1 = the_screenManager.getApplicationContext().getPackageName();
        String strImagekey = "fondohome4";
        int imageResId1 = the_screenManager.getResources().getIdentifier(strImagekey,
                "drawable", myPackageName1);
        if(imageResId1 > 0)
        {
            Drawable myDrawable = ContextCompat.getDrawable(the_screenManager.getApplicationContext(), imageResId1);
            if (myDrawable != null)
            {
                // Alpha runs from 0 to 255, so 70 gives about 27% opacity (70 / 255 ≈ 0.27).
                myDrawable.setAlpha(70);
                backGround.setBackground(myDrawable);
            }
        }

        listview = view.findViewById(R.id.list_view_exos);

        // Must come before onViewCreated, whose updateVisualDataList reads itemsMenu.
        createMenuVisualDataList();

        /* -----------------------------------------------*/
        /* EVOLUCIÓN - DELEGATE FEET API CLIENT	*/
        FeetApiDelegateClient iv = new FeetApiDelegateClient() {
            @Override
            public void feetRequestFinished(String aDomain, String aResponseFeet, FeetError aError) {
                before_requestFinished(aDomain, aResponseFeet, aError);
            }
        };
        // Sends the results of the check-token and refresh requests made below to
        // before_requestFinished.
        FeetApi.sharedInstance().setApiDelegateClient(iv);
        /* -----------------------------------------------*/

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.i("TAGG", "ActivityExplorerExos::onViewCreated");

        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("Saved")) {
                Object objSaved = savedInstanceState.get("Saved");
                Log.i("TAGG", "objSaved = " + objSaved);
            }
        }
        // Ya está creada la vista...
        updateVisualDataList();
    }


    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        Log.i("TAGG", "ActivityExplorerExos::onViewStateRestored");
    }

    /**
     * Wraps items 0 to 4 of glist_itemsHome in new EvoItemHome objects. That list must hold at
     * least five entries, or get throws IndexOutOfBoundsException. An item whose ind is 4 is kept
     * only in the default demo. For example, outside the demo, if position 3 holds ind 4, the menu
     * has four rows and the item from position 4 moves up to row 3.
     */
    private void createMenuVisualDataList() {
        Log.i("TAGG", "ActivityExplorerExos::createMenuVisualDataList");

        /* Esta 'firma' no se va a cumplir siempre, ya que esta lista puede tener valores
         * en función del 'usuario' específico. De momento, asumo que va a coincidir siempre */
        itemsMenu = null;
        // This assignment replaces the null set just above, so itemsMenu is never null after this
        // method.
        itemsMenu = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            EvoItemHome item1Copy = the_screenManager.glist_itemsHome.get(i);
            EvoItemHome item1 = new EvoItemHome(item1Copy);

            // El item que hace referencia a 'Acerca de X' no va a estar disponible más que en el caso
            // de que estemos en el 'Demo Default' de la Aplicación...
            if (item1.ind == 4) {
                if (MyFeet.sharedInstance().isRunningDefaultDemo())
                    itemsMenu.add(item1);
                else
                    Log.i("TAGG", "createMenuVisualDataList::ABOUTIBV-no-se-añade");
            } else
                itemsMenu.add(item1);
        }
    }

    /**
     * A non-empty list gets the adapter plus single-choice mode and a click handler. An empty list
     * gets only the adapter, so it shows no rows and has no click handling.
     */
    private void updateVisualDataList() {
        Log.i("TAGG", "updateVisualDataList");

        if (itemsMenu != null && itemsMenu.size() > 0) {
            MySimpleHomeAdapter adapter = new MySimpleHomeAdapter(the_screenManager, itemsMenu);
            listview.setAdapter(adapter);
            listview.setTextFilterEnabled(true);
            listview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

            listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, final View view, int position, long id) {
                    // Colours the tapped row view itself. The adapter inflates new views, so the
                    // colour stays on that view object only.
                    view.setBackgroundColor(the_screenManager.getColor(R.color.ListViewSelected));

                    // position indexes itemsMenu directly. The adapter was built from this same
                    // list, so rows and items line up.
                    EvoItemHome item = itemsMenu.get(position);
                    // Index 1 does not forward here. Navigation happens later, in
                    // before_requestFinished, once the token answer arrives.
                    if (item.ind != 1) {
                        the_screenManager.forwardFromHome(item.ind);
                    } else {
                        // Llamada a 'CHECK-TOKEN' antes del Avatar
                        feetapi_doCheckToken();
                    }
                }
            });
        } else {
            MySimpleHomeAdapter adapter = new MySimpleHomeAdapter(the_screenManager, itemsMenu);
            listview.setAdapter(adapter);
        }
    }

    private void startNextActivity() {
        Log.i("TAGG", "ActivityExplorerExos::startNextActivity");
    }




    /**
     * Adapter over the menu items. numElems is captured once in the constructor, so changes to the
     * list afterwards do not change getCount until a new adapter is set.
     */
    final class MySimpleHomeAdapter extends BaseAdapter {
        private Context the_context = null;
        private List<EvoItemHome> the_elems = null;
        private int numElems = 0;

        public MySimpleHomeAdapter(Context ctx, List<EvoItemHome> elements) {
            the_context = ctx;
            the_elems = elements;
            numElems = the_elems.size();
        }

        @Override
        public int getCount() {
            return numElems;
        }

        @Override
        public EvoItemHome getItem(int position) {
            return the_elems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is just its position.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Siempre se infla una vista nueva; no se reutiliza 'convertView'.
            LayoutInflater inflater = (LayoutInflater)the_context.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            View v = inflater.inflate(R.layout.list_view_exos_item, parent, false);

            final EvoItemHome obj = the_elems.get(position);

            Context context = parent.getContext();
            final ImageView viewImage = (ImageView)v.findViewById(R.id.icon_exo);

            // Stores the item's ind as a boxed Integer so the click listener can read it back
            // without holding obj.
            viewImage.setTag(Integer.valueOf(obj.ind));
            // Keeping the icon unfocusable lets the ListView still deliver row clicks, since
            // focusable children stop onItemClick. The icon takes its own taps through the
            // listener below.
            viewImage.setFocusable(false);
            viewImage.setFocusableInTouchMode(false);
            viewImage.setClickable(true);

            viewImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Same routing as the row click handler: index 1 goes through the token check,
                    // and any other index forwards at once.
                    int ind = ((Integer)view.getTag()).intValue();

                    if (ind != 1) {
                        the_screenManager.forwardFromHome(ind);
                    } else {
                        // Llamada a 'CHECK-TOKEN' antes del Avatar
                        feetapi_doCheckToken();
                    }
                }
            });

            String myPackageName = the_screenManager.getApplicationContext().getPackageName();
            String strImagekey = obj.icono;
            // Looks up obj.icono as a drawable name. If there is no match, the id is 0 and the
            // layout's own image stays.
            int imageResId = the_screenManager.getResources().getIdentifier(strImagekey,
                    "drawable", myPackageName);
            if(imageResId > 0)
            {
                Drawable myDrawable = ContextCompat.getDrawable(the_screenManager.getApplicationContext(), imageResId);
                viewImage.setImageDrawable(myDrawable);
            }


            final TextView viewTitle = (TextView)v.findViewById(R.id.exo_alias);
            String colorHex1 = MyFeet.sharedInstance().get_home_letter_color();
            // parseColor accepts "#RRGGBB" or "#AARRGGBB" and colour names it knows, and throws
            // IllegalArgumentException for anything else.
            int colorInt1 = Color.parseColor(colorHex1);
            viewTitle.setTextColor(colorInt1);
            viewTitle.setText(obj.texto);

            return v;
        }
    }


    @Override
    public String theTag() {
        // The superclass result is ignored; this fragment always reports TAG.
        super.theTag();
        return TAG;
    }

    @Override
    public void superOnResume() {
        // Resume and pause both call the same super.extra and differ only in their log line.
        super.extra();
        Log.i("TAGG", "ActivityExplorerExos::superOnResume");
    }

    @Override
    public void superOnPause() {
        super.extra();
        Log.i("TAGG", "ActivityExplorerExos::superOnPause");
    }

    @Override
    public void backward() {
        super.backward();
        Log.i("TAGG", "ActivityExplorerExos::backward");
    }

    @Override
    public void forward() {
        super.forward();
        Log.i("TAGG", "ActivityExplorerExos::forward");
    }


    /**** UTILIZACIÓN DEL API NETWORKING ************************************************************/

    // Función para 'Check-Token' Type
    private void feetapi_doCheckToken() {
        Log.i("TAGG", "ActivityExplorerExos::feetapi_doCheckToken");

        // Reads the three stamps stored in MyChainKey and sends them as a check-token request; the
        // answer comes back through before_requestFinished.
        StampsJSON st = MyChainKey.sharedInstance().logintra_getStamps();
        JSONCheckTokenInput json_input = new JSONCheckTokenInput();
        json_input.client_id = new String(st.stamp01);
        json_input.client_secret = new String(st.stamp02);
        json_input.username = new String(st.stamp03);
        FeetApi.sharedInstance().request_withJSONCheckToken(json_input);
    }


    // Función para 'Get-New-Token' Type
    private void feetapi_doRefreshToken() {
        Log.i("TAGG", "ActivityExplorerExos::feetapi_doRefreshToken");

        StampsJSON st = MyChainKey.sharedInstance().logintra_getStamps();
        JSONRefreshTokenInput json_input = new JSONRefreshTokenInput();
        json_input.client_id = new String(st.stamp01);
        json_input.client_secret = new String(st.stamp02);
        json_input.username = new String(st.stamp03);
        // Unlike the check-token input, this request also sets refresh_token, here to a fixed
        // literal.
        json_input.refresh_token = new String("DUMMY");
        FeetApi.sharedInstance().request_withJSONRefreshToken(json_input);
    }


    /**
     * Dispatches on the domain name: "JSONCheckToken" and "JSONGetNewToken" are handled, and any
     * other domain is only logged. On error, only check-token code 317 leads to a refresh request;
     * other codes are logged. On success, a check-token answer with statusOK true forwards to
     * index 1, and a false one asks for a refresh. A refresh answer forwards only when its
     * token_type passes the check below.
     */
    public void before_requestFinished(String aDomain, String aResponseFeet, FeetError aError) {
        Log.i("TAGG", "ActivityExplorerExos::CALLBACK::before_requestFinished");

        if(aError != null)
        {
            if (aDomain == "JSONCheckToken")
            {
                // DOMAIN CHECKTOKEN ---------------------------------------------------------------
                Log.i("TAGG", "Error DOMAIN_CHECKTOKEN");
                Log.i("TAGG", "aError.code = " + Integer.toString(aError.code));
                Log.i("TAGG", "aError.userInfo = " + aError.userInfo);

                if (aError.code == 317)
                {
                    // Refresh Token...
                    feetapi_doRefreshToken();
                }
            }
            else if (aDomain == "JSONGetNewToken")
            {
                // DOMAIN NEWTOKEN -----------------------------------------------------------------
                Log.i("TAGG", "Error DOMAIN_NEWTOKEN");
                Log.i("TAGG", "aError.code = " + Integer.toString(aError.code));
                Log.i("TAGG", "aError.userInfo = " + aError.userInfo);
            }
            else
            {
                // DOMAIN UNKNOWN ------------------------------------------------------------------
                Log.i("TAGG", "Error DOMAIN_UNKNOWN");
                Log.i("TAGG", "aError.code = " + Integer.toString(aError.code));
                Log.i("TAGG", "aError.userInfo = " + aError.userInfo);
            }
        }
        else
        {
            if (aDomain == "JSONCheckToken")
            {
                // DOMAIN CHECKTOKEN ---------------------------------------------------------------
                Log.i("TAGG", "Response DOMAIN_CHECKTOKEN");

                Gson gson = new Gson();
                // Gson returns null for null or empty input, which the check below skips.
                // Malformed JSON makes fromJson throw instead.
                JSONCheckTokenOutput json_output = gson.fromJson(aResponseFeet, JSONCheckTokenOutput.class);
                if (json_output != null) {
                    Log.i("TAGG", "Ok JSONCheckTokenOutput.class");

                    if (json_output.statusOK == true) {
                        // Se redirige a Avatar3d, sin problema
                        the_screenManager.forwardFromHome(1);
                    } else {
                        // Recargar el Token
                        feetapi_doRefreshToken();
                    }
                }
            }
            else if (aDomain == "JSONGetNewToken")
            {
                // DOMAIN NEWTOKEN -----------------------------------------------------------------
                Log.i("TAGG", "Response DOMAIN_NEWTOKEN");

                Gson gson = new Gson();
                JSONRefreshTokenOutput json_output = gson.fromJson(aResponseFeet, JSONRefreshTokenOutput.class);
                if (json_output != null) {
                    Log.i("TAGG", "Ok JSONRefreshTokenOutput.class");

                    String strTokenType = json_output.token_type;
                    // Accepts the token type in these three casings only; a null token_type is
                    // refused like any other.
                    if ((strTokenType != null) && ((strTokenType.contains("Bearer")) || (strTokenType.contains("bearer")) || (strTokenType.contains("BEARER")))) {
                        // Se redirige a Avatar3d, sin problema
                        the_screenManager.forwardFromHome(1);
                    }
                }
            }
            else
            {
                // DOMAIN UNKNOWN ------------------------------------------------------------------
                Log.i("TAGG", "Response DOMAIN_UNKNOWN");
            }
        }
    }
}
