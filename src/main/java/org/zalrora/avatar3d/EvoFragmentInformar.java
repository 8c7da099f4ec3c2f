package org.zalrora.avatar3d;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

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
    
    protected GlobalData informa_the_global;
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
     * Returns true only if a drawable with the name given for aInd exists and decodes. An empty or
     * unknown name leaves the current image as it is.
     */
    protected boolean informa_refrescaDatoImagenEnIndice(int aInd, Point aSize) {
        boolean             bRefrescado = false;
        String              s_nombre_img = null;
        String              namePackage;
        Bitmap              bmpImagen;
        
        s_nombre_img = Evolutivo.sharedInstance().paf_carrusel_imagenAtIndex(aInd);
        if ((s_nombre_img != null) && (s_nombre_img.isEmpty() == false)) {
            namePackage = informa_the_global.getContext().getPackageName();
            // getIdentifier returns 0 when no drawable has this name.
            int intId = informa_the_global.getContext().getResources().getIdentifier(s_nombre_img,"drawable", namePackage);
            if (intId > 0) {
                // aSize.x is passed as both width and height, so the image is sampled against a
                // square, for example 600 by 600 for a 600 px width.
                bmpImagen = Utils.decodeSampledBitmapFromResource(informa_the_global.getContext().getResources(), intId,
                    aSize.x, aSize.x);
                if (bmpImagen != null) {
                    informa_imageInstr.setImageBitmap(bmpImagen);
                    bRefrescado = true;
                }
            }
            else {
                Log.i("TAGG","Utils::informa_refrescaDatoImagenEnIndice::(intInd = 0)");
            }
        }
        return bRefrescado;
    }
    
    /**
     * The carousel HTML side is chosen by the foot position and the block flag. With foot value 2,
     * block 1 uses "left" and block 2 uses "right". Other values use the reverse.
     */
    protected boolean informa_refrescarDatoTextoEnIndice(int aInd, boolean aFlagBlock2) {
        boolean             bRefrescado = false;
        String              s_texto_html;
        
        int iAbsInitialFoot = informa_the_global.getAbsInitialFoot();
        if (!aFlagBlock2) {
            if (iAbsInitialFoot == 2) { // pie
                s_texto_html = Evolutivo.sharedInstance().paf_carrusel_htmlAtIndexWithReplacement(aInd,"left");
            }
            else { // cabecera o central 
                s_texto_html = Evolutivo.sharedInstance().paf_carrusel_htmlAtIndexWithReplacement(aInd,"right");
            }
        }
        else {
            if (iAbsInitialFoot == 2) { // pie
                s_texto_html = Evolutivo.sharedInstance().paf_carrusel_htmlAtIndexWithReplacement(aInd,"right");
            }
            else { // cabecera o central 
                s_texto_html = Evolutivo.sharedInstance().paf_carrusel_htmlAtIndexWithReplacement(aInd,"left");
            }
        }
        
        // Empty HTML leaves the web view unchanged and returns false.
        if ((s_texto_html != null) && (s_texto_html.isEmpty() == false)) {
            informa_webViewInstr.loadData(s_texto_html, "text/html; charset=utf-8", "UTF-8");
            // The font size is set after loadData. This still applies because the page renders
            // asynchronously.
            informa_webViewInstr.getSettings().setDefaultFontSize(15);
            bRefrescado = true;
        }
        return bRefrescado;
    }
    
}
