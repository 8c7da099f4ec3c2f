/*
 * Builds and shows modal AppCompat alert dialogs that all use the title text and colour given at
 * construction, drawn as a bold, centred custom title. Each show method first creates a builder
 * with null button listeners. Once the dialog is shown, it fetches the created buttons, colours
 * and sizes them, and installs click listeners that dismiss the dialog before running an optional
 * Callable. The form dialogs inflate a layout of text fields and copy the entered text into fields
 * of MyFeet.sharedInstance() before calling the supplied callback, so the callback reads the
 * values from that shared object. Touching outside never closes these dialogs, and each method's
 * own key listener decides what the back key does.
 */
package org.zalrora.avatar3d.graphics;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.util.concurrent.Callable;

import org.zalrora.avatar3d.MyFeet;
import org.zalrora.avatar3d.R;
import org.zalrora.avatar3d.StampsJSON;

/**
 * One instance can show any number of dialogs in sequence; every dialog reuses the stored context,
 * title text and title colour, and nothing else is kept between calls.
 */
public class AlertDialogue {

    /**
     * Used for inflating layouts, reading string and colour resources, and as the dialog's owner;
     * it must be able to host a dialog when a show method runs.
     */
    private Context context;
    /**
     * Shown as the custom title of every dialog this instance builds.
     */
    private String titleText;
    /**
     * Colour int used for the title and also for the text of every EditText in the form dialogs.
     */
    private int titleColor;

    private EditText edit_text_stamp1;
    private EditText edit_text_stamp2;
    private EditText edit_text_stamp3;
    private EditText edit_text_stamp4;
    private EditText edit_text_stamp5;

    /**
     * Only stores the three values; no dialog is built until one of the show methods is called.
     */
    public AlertDialogue(Context contextMain, String title, int titleColorMain){
        context = contextMain;
        titleText = title;
        titleColor = titleColorMain;
    }

    /**
     * Shows a help dialog with the message above an inflated help layout and a single light grey
     * OK button that only dismisses. The back key is swallowed, so OK is the only way out.
     */
    public void showHelpFL(String alertMessage){
        Log.i("TAGG","AlertDialogue::showHelpFL");
        final Context mcontext = context;
        // getSystemService can return null; in that case the method logs and returns without
        // showing anything.
        LayoutInflater factory = (LayoutInflater) mcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if(factory == null){
            Log.i("TAGG","AlertDialogue::showHelpFL::LayoutInflater = NULL");
            return;
        }

        // Inflated with a null root, so the layout's own root layout attributes are not applied
        // until the builder places it in the dialog.
        final View view = factory.inflate(R.layout.helpfl_content_dialog, null);

        // The title is a plain TextView passed to setCustomTitle, which is what lets the size,
        // weight, centring and colour be chosen here instead of by the dialog theme.
        TextView tv = new TextView(context);
        tv.setText(titleText);
        tv.setTextSize(22);
        tv.setGravity(Gravity.CENTER);
        tv.setTypeface(null, Typeface.BOLD);
        tv.setTextColor(titleColor);

        // MyAlertDialogStyle is passed as the theme so the dialog takes its look from that style
        // resource.
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.MyAlertDialogStyle);
        builder.setCustomTitle(tv);
        builder.setMessage(alertMessage);
        builder.setView(view);

        // A null listener only creates the button; its behaviour is attached in onShow, because
        // getButton returns the button only once the dialog has been shown.
        builder.setPositiveButton(context.getString(R.string.ok_button), null);
        final AlertDialog alertDialog = builder.create();
        // Runs after show(), when the buttons exist. Replacing the button's click listener
        // bypasses the dialog's built-in handling, so each listener here has to dismiss the dialog
        // itself.
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {

                Button buttonPositive = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                buttonPositive.setBackgroundColor(Color.LTGRAY);
                // The cast assumes the dialog's button bar is a LinearLayout. Setting MATCH_PARENT
                // width makes the single button stretch across the bar.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) buttonPositive.getLayoutParams();
                layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
                buttonPositive.setLayoutParams(layoutParams);

                Button b = (Button) buttonPositive;
                b.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.dismiss();
                    }
                });

            }
        });

        // Returning true for every key consumes all keys the dialog sees. Back therefore neither
        // cancels nor dismisses, and only the log line runs.
        alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode,KeyEvent event) {

                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    Log.i("TAGG", "One button Alert: back pressed but nothing done");
                }
                return true;
            }
        });

        // Together with the key listener, this leaves the button as the only way to close the
        // dialog.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
        // android.R.id.message is looked up after show() because the message view exists only once
        // the dialog's content is in place; it may be absent, hence the null check.
        TextView textView = (TextView) alertDialog.findViewById(android.R.id.message);
        if(textView!=null){
            textView.setGravity(Gravity.CENTER);
        }

    }

    /**
     * Shows a form with description and id fields plus go and cancel buttons. Go stores both texts
     * in MyFeet.sharedInstance() and then runs goMethod. Cancel and back only dismiss the dialog;
     * cancelMethod is accepted but never invoked by this method.
     */
    public void showRecoverDialogue(String alertMessage, final int cancelButtonColor, final Callable<Void> cancelMethod, final int goButtonColor, final Callable<Void> goMethod){
        Log.i("TAGG","AlertDialogue::showRecoverDialogue");
        final Context mcontext = context;

        // A null inflater makes the method log and return without a dialog.
        LayoutInflater factory = (LayoutInflater) mcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if(factory == null){
            Log.i("TAGG","AlertDialogue::showRecoverDialogue::LayoutInflater = NULL");
            return;
        }

        final View view = factory.inflate(R.layout.recover_content_dialog, null);

        // Both fields are looked up in the freshly inflated view and captured as final locals, so
        // the go listener can read their text when it is clicked.
        final EditText edit_text_recoverdesc = (EditText)view.findViewById(R.id.recoverdesc01indialog);
        edit_text_recoverdesc.setTextColor(titleColor);

        final EditText edit_text_recoverid = (EditText)view.findViewById(R.id.recoverid01indialog);
        edit_text_recoverid.setTextColor(titleColor);

        TextView tv = new TextView(mcontext);
        tv.setText(titleText);
        tv.setTextSize(22);
        tv.setGravity(Gravity.CENTER);
        tv.setTypeface(null, Typeface.BOLD);
        tv.setTextColor(titleColor);

        AlertDialog.Builder builder = new AlertDialog.Builder(mcontext, R.style.MyAlertDialogStyle);
        builder.setCustomTitle(tv);
        builder.setMessage(alertMessage);
        builder.setView(view);

        // Both buttons get null listeners here; their real handlers are set in onShow.
        builder.setPositiveButton(context.getString(R.string.ALERTRECOVER_txtBtOk), null);
        builder.setNegativeButton(context.getString(R.string.ALERTRECOVER_txtBtCancel), null);

        final AlertDialog alertDialog = builder.create();
        // Styles go and cancel with blue text and the caller's background colours, then wires
        // their clicks.
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {
                //go
                Button buttonPositive = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                buttonPositive.setTextColor(mcontext.getColor(R.color.colorBlue));
                buttonPositive.setBackgroundColor(goButtonColor);
                LinearLayout.LayoutParams layoutParamsPos = (LinearLayout.LayoutParams) buttonPositive.getLayoutParams();
                layoutParamsPos.width = FrameLayout.LayoutParams.MATCH_PARENT;
                // Weight 10 together with MATCH_PARENT width is applied to the go button's params.
                // The same params object is then given to the cancel button, so both get identical
                // width and weight and share the bar equally.
                layoutParamsPos.weight = 10;
                buttonPositive.setLayoutParams(layoutParamsPos);
                buttonPositive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Both texts are written to MyFeet before the dialog is dismissed and
                        // before goMethod runs, so the callback can read newRecover_description
                        // and newRecover_id. Empty fields are stored as empty strings, not null.
                        String fromDialogRecover_Description = edit_text_recoverdesc.getText().toString();
                        MyFeet.sharedInstance().newRecover_description = null;
                        MyFeet.sharedInstance().newRecover_description = fromDialogRecover_Description;

                        String fromDialogRecover_id = edit_text_recoverid.getText().toString();
                        MyFeet.sharedInstance().newRecover_id = null;
                        MyFeet.sharedInstance().newRecover_id = fromDialogRecover_id;

                        //finish
                        alertDialog.dismiss();
                        // Any exception from goMethod is caught and only logged; the dialog is
                        // already dismissed and the stored values stay set.
                        try {
                            if(goMethod != null) goMethod.call();
                        }catch (Exception e){
                            Log.i("TAGG","METHOD(showRecoverDialogue)ERROR : " + e.toString());
                        }
                    }
                });

                //Cancel
                Button buttonNegative = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                buttonNegative.setTextColor(mcontext.getColor(R.color.colorBlue));
                buttonNegative.setBackgroundColor(cancelButtonColor);
                // Reuses the go button's params object so the cancel button gets the same width
                // and weight.
                buttonNegative.setLayoutParams(layoutParamsPos);
                buttonNegative.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        //dismiss
                        alertDialog.dismiss();
                    }
                });

            }
        });

        // On back, this dialog dismisses itself without storing anything or running a callback.
        alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode,KeyEvent event) {

                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    alertDialog.dismiss();
                }

                // Only back is consumed. Other keys return false and get the dialog's default
                // handling.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });

        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
        TextView textView = (TextView) alertDialog.findViewById(android.R.id.message);
        if(textView!=null){
            textView.setGravity(Gravity.CENTER);
        }

    }

    /**
     * Shows a codename editor with change, optional cancel, and delete buttons. Change stores the
     * typed codename in MyFeet.sharedInstance().newCodename_forSession, then runs changeMethod. A
     * non-null forceCodename is placed in the field after the dialog appears.
     */
    public void showEditRowDialogue(String alertMessage, String forceCodename, final int changeButtonColor, final Callable<Void> changeMethod, final int cancelButtonColor, final Callable<Void> cancelMethod, final int deleteButtonColor, final Callable<Void> deleteMethod){
        Log.i("TAGG","AlertDialogue::showEditRowDialogue");
        final Context mcontext = context;

        LayoutInflater factory = (LayoutInflater) mcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if(factory == null){
            Log.i("TAGG","AlertDialogue::showEditRowDialogue::LayoutInflater = NULL");
            return;
        }

        final View view = factory.inflate(R.layout.editrow_content_dialog, null);

        final EditText edit_text_codename01indialog = (EditText)view.findViewById(R.id.codename01indialog);
        edit_text_codename01indialog.setTextColor(titleColor);

        TextView tv = new TextView(mcontext);
        tv.setText(titleText);
        tv.setTextSize(22);
        tv.setGravity(Gravity.CENTER);
        tv.setTypeface(null, Typeface.BOLD);
        tv.setTextColor(titleColor);

        AlertDialog.Builder builder = new AlertDialog.Builder(mcontext, R.style.MyAlertDialogStyle);
        builder.setCustomTitle(tv);
        builder.setMessage(alertMessage);
        builder.setView(view);

        builder.setPositiveButton(context.getString(R.string.ALERTROWEDIT_txtBtChange), null);
        // The neutral cancel button is added only when cancelMethod is non-null. onShow tests the
        // same condition before fetching it, so the two checks must stay in step.
        if(cancelMethod != null) builder.setNeutralButton(context.getString(R.string.ALERTROWEDIT_txtBtCancel), null);
        builder.setNegativeButton(context.getString(R.string.ALERTROWEDIT_txtBtDelete), null);

        final AlertDialog alertDialog = builder.create();
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {
                //change
                Button buttonPositive = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                // Change button: blue text, caller's background colour, and MATCH_PARENT width
                // with weight 10, which is then shared by the other buttons.
                buttonPositive.setTextColor(mcontext.getColor(R.color.colorBlue));
                buttonPositive.setBackgroundColor(changeButtonColor);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) buttonPositive.getLayoutParams();
                layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
                layoutParams.weight = 10;
                buttonPositive.setLayoutParams(layoutParams);
                buttonPositive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //set new Codename in MyFeet
                        String fromDialogCodename = edit_text_codename01indialog.getText().toString();
                        // new String copies the typed text into MyFeet before dismissal and before
                        // changeMethod runs. An empty field stores an empty string.
                        MyFeet.sharedInstance().newCodename_forSession = null;
                        MyFeet.sharedInstance().newCodename_forSession = new String(fromDialogCodename);

                        alertDialog.dismiss();
                        try {
                            if(changeMethod != null) changeMethod.call();
                        }catch (Exception e){
                            Log.i("TAGG","METHOD(showEditRowDialogue)ERROR : " + e.toString());
                        }
                    }
                });

                //cancel
                if(cancelMethod != null){
                    // Reached only when the builder added a neutral button. The button gets the
                    // same params object as the change button so all buttons are sized alike.
                    Button buttonNeutral = alertDialog.getButton(AlertDialog.BUTTON_NEUTRAL);
                    buttonNeutral.setTextColor(mcontext.getColor(R.color.colorBlue));
                    buttonNeutral.setBackgroundColor(cancelButtonColor);
                    //line width
                    buttonNeutral.setLayoutParams(layoutParams);
                    buttonNeutral.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            alertDialog.dismiss();
                            try {
                                // No null test is needed here because this whole block runs only
                                // when cancelMethod is non-null.
                                cancelMethod.call();
                            }catch (Exception e){
                                Log.i("TAGG","METHOD(showEditRowDialogue)ERROR : " + e.toString());
                            }
                        }
                    });
                }

                //delete
                Button buttonNegative = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                // Delete dismisses and runs deleteMethod, if given, without touching MyFeet; the
                // codename field's text is ignored.
                buttonNegative.setTextColor(mcontext.getColor(R.color.colorBlue));
                buttonNegative.setBackgroundColor(deleteButtonColor);
                buttonNegative.setLayoutParams(layoutParams);
                buttonNegative.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.dismiss();
                        try {
                            if(deleteMethod != null) deleteMethod.call();
                        }catch (Exception e){
                            Log.i("TAGG","METHOD(showEditRowDialogue)ERROR : " + e.toString());
                        }
                    }
                });

            }
        });

        // Back behaves like the cancel button: it dismisses and runs cancelMethod when one was
        // given. With no cancelMethod, back still dismisses but nothing else runs.
        alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode,KeyEvent event) {

                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    alertDialog.dismiss();
                    try {
                        if(cancelMethod != null) cancelMethod.call();
                    }catch (Exception e){
                        Log.i("TAGG","METHOD(showEditRowDialogue)ERROR : " + e.toString());
                    }
                }

                // true for back stops default handling, including the dialog's own cancel on
                // back.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });

        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
        TextView textView = (TextView) alertDialog.findViewById(android.R.id.message);
        if(textView!=null){
            textView.setGravity(Gravity.CENTER);
        }
        // Prefill happens after show(). The text is set as EDITABLE so the user can change it in
        // place. A null forceCodename leaves the field as the layout defines it.
        if(forceCodename != null){
            final EditText ed = (EditText)alertDialog.findViewById(R.id.codename01indialog);
            ed.setText(forceCodename, TextView.BufferType.EDITABLE);
        }

    }

    /**
     * Shows five stamp fields with apply, optional cancel, and restore buttons. Apply copies all
     * five texts into MyFeet.sharedInstance().stampsFromDialog and then runs applyMethod. Any
     * non-null stamp in forceValues prefills its field after show().
     */
    public void showFiveStampsDialogue(String alertMessage, StampsJSON forceValues, final int applyButtonColor, final Callable<Void> applyMethod, final int cancelButtonColor, final Callable<Void> cancelMethod, final int restoreButtonColor, final Callable<Void> restoreMethod){
        Log.i("TAGG","AlertDialogue::showFiveStampsDialogue");
        final Context mcontext = context;

        LayoutInflater factory = (LayoutInflater) mcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if(factory == null){
            Log.i("TAGG","AlertDialogue::showFiveStampsDialogue::LayoutInflater = NULL");
            return;
        }

        final View view = factory.inflate(R.layout.stamps_content_dialog, null);

        // These five final locals are what the apply listener reads; each comes from the inflated
        // stamps layout and gets the title colour.
        final EditText edit_text_stamp1 = (EditText)view.findViewById(R.id.stamp01indialog);
        edit_text_stamp1.setTextColor(titleColor);

        final EditText edit_text_stamp2 = (EditText)view.findViewById(R.id.stamp02indialog);
        edit_text_stamp2.setTextColor(titleColor);

        final EditText edit_text_stamp3 = (EditText)view.findViewById(R.id.stamp03indialog);
        edit_text_stamp3.setTextColor(titleColor);

        final EditText edit_text_stamp4 = (EditText)view.findViewById(R.id.stamp04indialog);
        edit_text_stamp4.setTextColor(titleColor);

        final EditText edit_text_stamp5 = (EditText)view.findViewById(R.id.stamp05indialog);
        edit_text_stamp5.setTextColor(titleColor);

        TextView tv = new TextView(mcontext);
        tv.setText(titleText);
        tv.setTextSize(22);
        tv.setGravity(Gravity.CENTER);
        tv.setTypeface(null, Typeface.BOLD);
        tv.setTextColor(titleColor);

        AlertDialog.Builder builder = new AlertDialog.Builder(mcontext, R.style.MyAlertDialogStyle);
        builder.setCustomTitle(tv);
        builder.setMessage(alertMessage);
        builder.setView(view);

        builder.setPositiveButton(context.getString(R.string.ALERTCUSTOMVALUES_txtBtContinue), null);
        // As in the codename dialog, the neutral button exists only when cancelMethod is non-null,
        // and onShow repeats that check before using it.
        if(cancelMethod != null) builder.setNeutralButton(context.getString(R.string.ALERTCUSTOMVALUES_txtBtCancel), null);
        builder.setNegativeButton(context.getString(R.string.ALERTCUSTOMVALUES_txtBtRestoredefaults), null);

        final AlertDialog alertDialog = builder.create();
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {
                //apply
                Button buttonPositive = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                // Apply button: blue text and applyButtonColor, with width and weight params that
                // the cancel and restore buttons reuse.
                buttonPositive.setTextColor(mcontext.getColor(R.color.colorBlue));
                buttonPositive.setBackgroundColor(applyButtonColor);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) buttonPositive.getLayoutParams();
                layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
                layoutParams.weight = 10;
                buttonPositive.setLayoutParams(layoutParams);
                // All five fields are copied as new strings into stampsFromDialog before
                // dismissal, so applyMethod sees a full set. Empty fields become empty strings,
                // never null.
                buttonPositive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //set new Stamps in MyFeet
                        MyFeet.sharedInstance().stampsFromDialog.stamp01 = new String(edit_text_stamp1.getText().toString());
                        MyFeet.sharedInstance().stampsFromDialog.stamp02 = new String(edit_text_stamp2.getText().toString());
                        MyFeet.sharedInstance().stampsFromDialog.stamp03 = new String(edit_text_stamp3.getText().toString());
                        MyFeet.sharedInstance().stampsFromDialog.stamp04 = new String(edit_text_stamp4.getText().toString());
                        MyFeet.sharedInstance().stampsFromDialog.stamp05 = new String(edit_text_stamp5.getText().toString());

                        alertDialog.dismiss();
                        try {
                            if(applyMethod != null) applyMethod.call();
                        }catch (Exception e){
                            Log.i("TAGG","METHOD(showFiveStampsDialogue)ERROR : " + e.toString());
                        }
                    }
                });

                //cancel
                if(cancelMethod != null){
                    // Only runs when a neutral button was created. It shares the apply button's
                    // params so all buttons are sized alike.
                    Button buttonNeutral = alertDialog.getButton(AlertDialog.BUTTON_NEUTRAL);
                    buttonNeutral.setTextColor(mcontext.getColor(R.color.colorBlue));
                    buttonNeutral.setBackgroundColor(cancelButtonColor);
                    //line width
                    buttonNeutral.setLayoutParams(layoutParams);
                    buttonNeutral.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            alertDialog.dismiss();
                            try {
                                cancelMethod.call();
                            }catch (Exception e){
                                Log.i("TAGG","METHOD(showFiveStampsDialogue)ERROR : " + e.toString());
                            }
                        }
                    });
                }

                //restore
                Button buttonNegative = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                // Restore dismisses and runs restoreMethod without writing the field values
                // anywhere.
                buttonNegative.setTextColor(mcontext.getColor(R.color.colorBlue));
                buttonNegative.setBackgroundColor(restoreButtonColor);
                buttonNegative.setLayoutParams(layoutParams);
                buttonNegative.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.dismiss();
                        try {
                            if(restoreMethod != null) restoreMethod.call();
                        }catch (Exception e){
                            Log.i("TAGG","METHOD(showFiveStampsDialogue)ERROR : " + e.toString());
                        }
                    }
                });

            }
        });

        // Back dismisses and, when cancelMethod exists, runs it, matching the cancel button. Only
        // back is consumed.
        alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode,KeyEvent event) {

                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    alertDialog.dismiss();
                    try {
                        if(cancelMethod != null) cancelMethod.call();
                    }catch (Exception e){
                        Log.i("TAGG","METHOD(showFiveStampsDialogue)ERROR : " + e.toString());
                    }
                }

                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });

        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
        TextView textView = (TextView) alertDialog.findViewById(android.R.id.message);
        if(textView!=null){
            textView.setGravity(Gravity.CENTER);
        }

        // Each stamp is prefilled independently. For example, forceValues with only stamp01 and
        // stamp03 set fills those two fields and leaves the other three as the layout defines
        // them. A null forceValues fills none.
        if(forceValues != null){
            if(forceValues.stamp01 != null) {
                final EditText ed01 = (EditText) alertDialog.findViewById(R.id.stamp01indialog);
                ed01.setText(forceValues.stamp01, TextView.BufferType.EDITABLE);
            }
            if(forceValues.stamp02 != null) {
                final EditText ed02 = (EditText) alertDialog.findViewById(R.id.stamp02indialog);
                ed02.setText(forceValues.stamp02, TextView.BufferType.EDITABLE);
            }
            if(forceValues.stamp03 != null) {
                final EditText ed03 = (EditText) alertDialog.findViewById(R.id.stamp03indialog);
                ed03.setText(forceValues.stamp03, TextView.BufferType.EDITABLE);
            }
            if(forceValues.stamp04 != null) {
                final EditText ed04 = (EditText) alertDialog.findViewById(R.id.stamp04indialog);
                ed04.setText(forceValues.stamp04, TextView.BufferType.EDITABLE);
            }
            if(forceValues.stamp05 != null) {
                final EditText ed05 = (EditText) alertDialog.findViewById(R.id.stamp05indialog);
                ed05.setText(forceValues.stamp05, TextView.BufferType.EDITABLE);
            }
        }

    }

    /**
     * Same as showTwoButtonDialogue, except the caller supplies the button captions titleOk and
     * titleCancel instead of the fixed OK and cancel strings.
     */
    public void showTwoButtonDialogueBis(String alertMessage, final int okButtonColor, String titleOk, final Callable<Void> okMethod, final int cancelButtonColor, String titleCancel, final Callable<Void> cancelMethod){

        final TextView tv = new TextView(context);
        tv.setText(titleText);
        tv.setTextSize(22);
        tv.setGravity(Gravity.CENTER);
        tv.setTypeface(null, Typeface.BOLD);
        tv.setTextColor(titleColor);

        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.MyAlertDialogStyle);
        builder.setCustomTitle(tv);
        builder.setMessage(alertMessage);

        // Caption strings are used as given, and the listeners are null so onShow can install
        // handlers that dismiss explicitly.
        builder.setPositiveButton(titleOk, null);
        builder.setNegativeButton(titleCancel, null);

        final AlertDialog alertDialog = builder.create();
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {

                // Only the background colour and weight are changed. Width is left as the button
                // bar sets it, and the negative button reuses the same params object.
                Button buttonPositive = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                buttonPositive.setBackgroundColor(okButtonColor);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) buttonPositive.getLayoutParams();
                layoutParams.weight = 10;
                buttonPositive.setLayoutParams(layoutParams);
                buttonPositive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.dismiss();
                        try {
                            // okMethod is called without a null check. Any exception it throws is
                            // caught and logged after the dialog has already closed.
                            okMethod.call();
                        }catch (Exception e){
                            Log.e("Marlowe","METHOD ERROR : " + e.toString());
                        }
                    }
                });

                Button buttonNegative = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                buttonNegative.setBackgroundColor(cancelButtonColor);
                buttonNegative.setLayoutParams(layoutParams);
                buttonNegative.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.dismiss();
                        try {
                            if(cancelMethod != null) cancelMethod.call();
                        }catch (Exception e){
                            Log.e("Marlowe","METHOD ERROR (TWO BUTTON ALERT): " + e.toString());
                        }
                    }
                });

            }
        });

        // Back dismisses and runs cancelMethod if present. Returning true for every key also
        // consumes keys other than back.
        alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode,KeyEvent event) {

                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    alertDialog.dismiss();
                    try {
                        if(cancelMethod != null) cancelMethod.call();
                    }catch (Exception e){
                        Log.e("Marlowe","METHOD ERROR (TWO BUTTON ALERT): " + e.toString());
                    }
                }

                // Because everything is consumed, the dialog's own back handling never runs;
                // dismissal comes only from the line above.
                return true;
            }
        });

        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
        TextView textView = (TextView) alertDialog.findViewById(android.R.id.message);
        if(textView!=null){
            textView.setGravity(Gravity.CENTER);
        }

    }

    /**
     * Two-button confirm dialog with the fixed OK and cancel captions. OK runs okMethod, while
     * cancel or back run cancelMethod when given; each path dismisses first.
     */
    public void showTwoButtonDialogue(String alertMessage, final int okButtonColor, final Callable<Void> okMethod, final int cancelButtonColor, final Callable<Void> cancelMethod){

        final TextView tv = new TextView(context);
        tv.setText(titleText);
        tv.setTextSize(22);
        tv.setGravity(Gravity.CENTER);
        tv.setTypeface(null, Typeface.BOLD);
        tv.setTextColor(titleColor);

        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.MyAlertDialogStyle);
        builder.setCustomTitle(tv);
        builder.setMessage(alertMessage);

        // Captions come from string resources; the null listeners are replaced in onShow.
        builder.setPositiveButton(context.getString(R.string.ok_button), null);
        builder.setNegativeButton(context.getString(R.string.cancel_button), null);

        final AlertDialog alertDialog = builder.create();
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {

                Button buttonPositive = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                buttonPositive.setBackgroundColor(okButtonColor);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) buttonPositive.getLayoutParams();
                // Weight 10 is set on the positive button's params, and the same object goes to
                // the negative button, so both buttons carry equal weight.
                layoutParams.weight = 10;
                buttonPositive.setLayoutParams(layoutParams);
                buttonPositive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.dismiss();
                        try {
                            okMethod.call();
                        }catch (Exception e){
                            Log.e("Marlowe","METHOD ERROR : " + e.toString());
                        }
                    }
                });

                Button buttonNegative = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                buttonNegative.setBackgroundColor(cancelButtonColor);
                buttonNegative.setLayoutParams(layoutParams);
                buttonNegative.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.dismiss();
                        try {
                            if(cancelMethod != null) cancelMethod.call();
                        }catch (Exception e){
                            Log.e("Marlowe","METHOD ERROR (TWO BUTTON ALERT): " + e.toString());
                        }
                    }
                });

            }
        });

        alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode,KeyEvent event) {

                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    alertDialog.dismiss();
                    try {
                        if(cancelMethod != null) cancelMethod.call();
                    }catch (Exception e){
                        Log.e("Marlowe","METHOD ERROR (TWO BUTTON ALERT): " + e.toString());
                    }
                }

                return true;
            }
        });

        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
        TextView textView = (TextView) alertDialog.findViewById(android.R.id.message);
        if(textView!=null){
            textView.setGravity(Gravity.CENTER);
        }

    }

    /**
     * Single-button dialog that can only be closed with its button, which dismisses and then runs
     * okMethod. Exceptions from okMethod are logged, not rethrown.
     */
    public void showOneButtonDialogue(String alertMessage, final int buttonColor, final Callable<Void> okMethod){

        TextView tv = new TextView(context);
        tv.setText(titleText);
        tv.setTextSize(22);
        tv.setGravity(Gravity.CENTER);
        tv.setTypeface(null, Typeface.BOLD);
        tv.setTextColor(titleColor);

        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.MyAlertDialogStyle);
        builder.setCustomTitle(tv);
        builder.setMessage(alertMessage);
        builder.setPositiveButton(context.getString(R.string.ok_button), null);

        final AlertDialog alertDialog = builder.create();
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {

                // The button takes the caller's colour and MATCH_PARENT width so it fills the bar
                // alone.
                Button buttonPositive = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                buttonPositive.setBackgroundColor(buttonColor);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) buttonPositive.getLayoutParams();
                layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
                buttonPositive.setLayoutParams(layoutParams);

                buttonPositive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.dismiss();
                        try {
                            okMethod.call();
                        }catch (Exception e){
                            Log.e("Marlowe","METHOD ERROR (ONE BUTTON ALERT): " + e.toString());
                        }
                    }
                });

            }
        });

        // Every key is consumed and back only logs, so neither back nor a touch outside can close
        // this dialog.
        alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode,KeyEvent event) {

                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    Log.e("Marlowe", "One button Alert: back pressed but nothing done");
                }
                return true;
            }
        });

        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
        TextView textView = (TextView) alertDialog.findViewById(android.R.id.message);
        if(textView!=null){
            textView.setGravity(Gravity.CENTER);
        }

    }

    /**
     * Quick informational dialog: message plus a light grey OK that only dismisses, with no
     * callback and no custom view.
     */
    public void showFastDialogue(String alertMessage){

        TextView tv = new TextView(context);
        tv.setText(titleText);
        tv.setTextSize(22);
        tv.setGravity(Gravity.CENTER);
        tv.setTypeface(null, Typeface.BOLD);
        tv.setTextColor(titleColor);

        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.MyAlertDialogStyle);
        builder.setCustomTitle(tv);
        builder.setMessage(alertMessage);
        builder.setPositiveButton(context.getString(R.string.ok_button), null);

        final AlertDialog alertDialog = builder.create();
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {
                Button buttonPositive = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                // Fixed light grey background; this method takes no colour parameter.
                buttonPositive.setBackgroundColor(Color.LTGRAY);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) buttonPositive.getLayoutParams();
                layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
                buttonPositive.setLayoutParams(layoutParams);
                buttonPositive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.dismiss();
                    }
                });
            }
        });

        // Back is swallowed as in showHelpFL, so OK is the only way to close the dialog.
        alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode,KeyEvent event) {

                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    Log.i("TAGG", "One button Alert: back pressed but nothing done");
                }
                return true;
            }
        });

        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
        TextView textView = (TextView) alertDialog.findViewById(android.R.id.message);
        if(textView!=null){
            textView.setGravity(Gravity.CENTER);
        }

    }
}
