package org.zalrora.avatar3d.activity;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import org.zalrora.avatar3d.MyFeet;
import org.zalrora.avatar3d.R;
import org.zalrora.avatar3d.miscellaneous.AppConstants;

/**
 * Fragment base for information screens that share one action bar layout, an image and an HTML
 * text view.
 */
public class EvoFragmentInformar extends EvoFragment {
    protected TextView informa_actionbarevo_title_txt;
    protected ImageView informa_actionbarevo_title_img;

    protected Button informa_actionbarevo_left_txt;
    protected ImageButton informa_actionbarevo_left_img;
    
    protected Button informa_actionbarevo_right0_txt;
    protected ImageButton informa_actionbarevo_right0_img;
    
    protected Button informa_actionbarevo_right_txt;
    protected ImageButton informa_actionbarevo_right_img;
    
    protected ImageView informa_imageInstr;
    protected WebView informa_webViewInstr;
    
    protected View informa_bar_view;
    
    public EvoFragmentInformar() {
        // Type 2 marks fragments of this kind for callers of getEvoFragmentType.
        super();
        gEvoFragmentType = 2;
    }
    
    /**
     * informa_bar_view must already be inflated. Otherwise findViewById throws, and a missing text
     * button fails when setTransformationMethod is called on it.
     */
    protected void informa_assign_actionbarevo() {
        informa_actionbarevo_left_img = (ImageButton) informa_bar_view.findViewById(R.id.actionbarevo_left_img);
        informa_actionbarevo_left_txt = (Button) informa_bar_view.findViewById(R.id.actionbarevo_left_txt);
        informa_actionbarevo_left_txt.setTransformationMethod(null);
        informa_actionbarevo_title_txt = (TextView) informa_bar_view.findViewById(R.id.actionbarevo_title_txt);
        informa_actionbarevo_title_img = (ImageView) informa_bar_view.findViewById(R.id.actionbarevo_title_img);
        
        informa_actionbarevo_right0_img = (ImageButton) informa_bar_view.findViewById(R.id.actionbarevo_right0_img);
        informa_actionbarevo_right0_txt = (Button) informa_bar_view.findViewById(R.id.actionbarevo_right0_txt);
        informa_actionbarevo_right0_txt.setTransformationMethod(null);
        
        informa_actionbarevo_right_img = (ImageButton) informa_bar_view.findViewById(R.id.actionbarevo_right_img);
        informa_actionbarevo_right_txt = (Button) informa_bar_view.findViewById(R.id.actionbarevo_right_txt);
        informa_actionbarevo_right_txt.setTransformationMethod(null);
    }
    
    /**
     * Returns the drawable named for aInd decoded, or null when the name is empty or unknown or
     * the drawable does not decode; the caller then leaves the current image as it is. The name
     * comes from INFOIMG_LEFT_RIGHT when the initial foot is left-right, else INFOIMG_RIGHT_LEFT.
     */
    protected Bitmap informa_get_img(Context aContext, Resources aResources, int aInd, Point aSize) {
        String              s_nombre_img = null;
        String              namePackage;
        Bitmap              bmpImagen = null;
        
        String[] nombres_img = (MyFeet.sharedInstance().getAbsInitialFoot() == AppConstants.INITFOOT_LEFT_RIGHT) ?
            AppConstants.INFOIMG_LEFT_RIGHT : AppConstants.INFOIMG_RIGHT_LEFT;
        if ((aInd >= 0) && (aInd < nombres_img.length)) {
            s_nombre_img = nombres_img[aInd];
        }
        if ((s_nombre_img != null) && (s_nombre_img.isEmpty() == false)) {
            namePackage = aContext.getPackageName();
            // getIdentifier returns 0 when no drawable has this name.
            int intId = aResources.getIdentifier(s_nombre_img,"drawable", namePackage);
            if (intId > 0) {
                // aSize.x is passed as both width and height, so the image is sampled against a
                // square, for example 600 by 600 for a 600 px width.
                bmpImagen = informa_decodeSampledBitmapFromResource(aResources, intId,
                    aSize.x, aSize.x);
            }
            else {
                Log.i("TAGG","EvoFragmentInformar::informa_get_img::(intId = 0)");
            }
        }
        return bmpImagen;
    }
    
    /**
     * Decodes the drawable at the largest power-of-two sampling that still keeps it at least
     * aReqWidth by aReqHeight.
     */
    private Bitmap informa_decodeSampledBitmapFromResource(Resources aResources, int aResId, int aReqWidth, int aReqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(aResources, aResId, options);
        int inSampleSize = 1;
        if ((aReqWidth > 0) && (aReqHeight > 0)) {
            while (((options.outWidth / (inSampleSize * 2)) >= aReqWidth)
                    && ((options.outHeight / (inSampleSize * 2)) >= aReqHeight)) {
                inSampleSize *= 2;
            }
        }
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(aResources, aResId, options);
    }
    
    /**
     * Returns the HTML string resource "info_html_<aInd>_<side>", or null when there is none.
     * Slots 0 to 6 are block 1 (the first foot's screens), 7 to 10 block 2 (the second foot's).
     * The side is chosen by the foot position and the block. With foot value 2, block 1 uses
     * "left" and block 2 uses "right". Other values use the reverse.
     */
    protected String informa_get_txt(Resources aResources, int aInd) {
        String              s_texto_html = null;
        String              s_lado;
        boolean             aFlagBlock2 = (aInd >= 7);
        
        int iAbsInitialFoot = MyFeet.sharedInstance().getAbsInitialFoot();
        if (!aFlagBlock2) {
            if (iAbsInitialFoot == 2) { // pie
                s_lado = "left";
            }
            else { // cabecera o central 
                s_lado = "right";
            }
        }
        else {
            if (iAbsInitialFoot == 2) { // pie
                s_lado = "right";
            }
            else { // cabecera o central 
                s_lado = "left";
            }
        }
        
        // getIdentifier returns 0 when no string has this name, and the text stays null.
        int intId = aResources.getIdentifier("info_html_" + aInd + "_" + s_lado, "string", requireContext().getPackageName());
        if (intId > 0) {
            s_texto_html = aResources.getString(intId);
        }
        else {
            Log.i("TAGG","EvoFragmentInformar::informa_get_txt::(intId = 0)");
        }
        return s_texto_html;
    }
    
}
