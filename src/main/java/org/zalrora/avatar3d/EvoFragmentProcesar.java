/*
 * Runs the two blocks of foot-photo processing through the Avatar3DKit library on background
 * AsyncTasks and hands each outcome to the navigation manager. The first block uses photo slots
 * 1–3 and the second uses slots 4–6. procesa_ejecutar resets the shared retry counter and start
 * flag, picks one block, and calls procesa_onStart, which launches that block's task once. On the
 * first attempt each task starts the process and updates the current Codigo record; every attempt
 * then polls availability. onPostExecute either reports a final result or posts a fresh task of
 * the same kind after INTERVALO ms. g_intentos and g_started are shared by the fragment and its
 * tasks, and procesa_the_global must be set before any task is created.
 */
package org.zalrora.avatar3d;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import org.zalrora.avatar3dkit.Avatar3DGlobal;
import org.zalrora.avatar3dkit.Avatar3DKit;

public class EvoFragmentProcesar extends EvoFragment {
    /**
     * Gives the tasks their Context and photo-slot states; it is read again each time a retry task
     * is created, not only when the run starts.
     */
    protected GlobalData procesa_the_global;
    /**
     * Root view searched by procesa_assign_actionbarevo; it must be assigned before that method is
     * called, or findViewById on null throws.
     */
    protected View procesa_bar_view;

    //Viewers
    protected ImageButton procesa_actionbarevo_left_img;
    protected Button procesa_actionbarevo_left_txt;

    protected TextView procesa_actionbarevo_title_txt;
    protected ImageView procesa_actionbarevo_title_img;

    protected ImageButton procesa_actionbarevo_right0_img;
    protected Button procesa_actionbarevo_right0_txt;
    protected ImageButton procesa_actionbarevo_right_img;
    protected Button procesa_actionbarevo_right_txt;

    protected ImageView procesa_imgFondo;
    protected WebView procesa_webViewEspera;


    /**
     * Retry count for the current run: reset to 0 by procesa_ejecutar and raised only in the retry
     * branch of onPostExecute. A value of 0 is what makes a task run the start-up step.
     */
    private int g_intentos;
    /**
     * Stops procesa_onStart from launching a second task; it is cleared on every final outcome and
     * stays true while retries are pending.
     */
    private boolean g_started;
    /**
     * Set together with g_esBloque2 by procesa_ejecutar, so at most one is true; before the first
     * call both are false and procesa_onStart starts nothing.
     */
    private boolean g_esBloque1;
    private boolean g_esBloque2;
    /**
     * The check is g_intentos < MAX_INTENTOS, so attempts with counts 0 to 19 retry and the one
     * with count 20 gives up: at most 21 available3D2 calls per run.
     */
    private static int MAX_INTENTOS = 20;
    /**
     * Delay in milliseconds between a failed poll and the next task, passed to
     * Handler.postDelayed.
     */
    private static int INTERVALO = 2000;

    public EvoFragmentProcesar() {
        super();

        this.gEvoFragmentType = 3;
    }


    /**
     * Binds the action-bar fields by id from procesa_bar_view; each cast assumes the layout's view
     * type. If one of the three text buttons is missing, the setTransformationMethod call on it
     * throws.
     */
    protected void procesa_assign_actionbarevo()
    {
        procesa_actionbarevo_left_img=(ImageButton)procesa_bar_view.findViewById(R.id.actionbarevo_left_img);
        procesa_actionbarevo_left_txt=(Button)procesa_bar_view.findViewById(R.id.actionbarevo_left_txt);

        //Soluciona cambios mayusculas/miniscuas en el boton (izquierda)
        procesa_actionbarevo_left_txt.setTransformationMethod(null);

        procesa_actionbarevo_title_txt=(TextView)procesa_bar_view.findViewById(R.id.actionbarevo_title_txt);
        procesa_actionbarevo_title_img=(ImageView)procesa_bar_view.findViewById(R.id.actionbarevo_title_img);

        procesa_actionbarevo_right0_img=(ImageButton)procesa_bar_view.findViewById(R.id.actionbarevo_right0_img);
        procesa_actionbarevo_right0_txt=(Button)procesa_bar_view.findViewById(R.id.actionbarevo_right0_txt);

        //Soluciona cambios mayusculas/miniscuas en el boton (derecha0)
        procesa_actionbarevo_right0_txt.setTransformationMethod(null);

        procesa_actionbarevo_right_img=(ImageButton)procesa_bar_view.findViewById(R.id.actionbarevo_right_img);
        procesa_actionbarevo_right_txt=(Button)procesa_bar_view.findViewById(R.id.actionbarevo_right_txt);

        //Soluciona cambios mayusculas/miniscuas en el boton (derecha)
        procesa_actionbarevo_right_txt.setTransformationMethod(null);
    }


    /**
     * true selects the second block (slots 4–6) and false the first (slots 1–3); the counters are
     * reset first, so the run starts from attempt 0 with the start-up step.
     */
    protected void procesa_ejecutar (boolean boolFlag)
    {
        Log.i("TAGG","EvoFragmentProcesar::procesa_ejecutar");

        g_intentos = 0;
        g_started = false;

        if (boolFlag)
        {
            this.g_esBloque2 = true;
            this.g_esBloque1 = false;
        }
        else
        {
            this.g_esBloque2 = false;
            this.g_esBloque1 = true;
        }

        // The task is launched within this same call, so the caller gets no separate start step.
        this.procesa_onStart();
    }

    /**
     * THREAD_POOL_EXECUTOR lets the task run alongside other AsyncTasks instead of waiting in the
     * default serial queue.
     */
    protected void procesa_onStart()
    {
        if (!g_started)
        {
            Log.i("TAGG","EvoFragmentProcesar::procesa_onStart");

            if (g_esBloque1) {
                g_started = true;

                new Available3DProcesarB1Task(procesa_the_global.getContext(), procesa_the_global).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
            else if (g_esBloque2)
            {
                g_started = true;

                new Available3DProcesarB2Task(procesa_the_global.getContext(), procesa_the_global).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }

    /**
     * Only requests garbage collection; a running task or a posted retry is not cancelled here.
     */
    protected void procesa_onStop ()
    {
        System.gc();
    }


    /**
     * Task for the first block, which processes the initial foot. b1_result codes: 0 success, 1
     * error, 2 poll again, 3 probable wrong sheet, 4 fatal wrong sheet; onPostExecute reads the
     * fields on the main thread after doInBackground returns.
     */
    private class Available3DProcesarB1Task extends AsyncTask<Void, Void, Void> {

        private Context b1_context;
        /**
         * -1 survives when a poll has good communication but a status that is neither Ok, Warning
         * nor Error; onPostExecute then retries just as for 2.
         */
        private int b1_result;
        private String b1_message;
        private GlobalData b1_global;
        /**
         * Slots read through getFoto: -1 in any of them ends the task at once with msg_avatar_56,
         * and 0 is waited on during the first attempt.
         */
        private int b1_idFirst;
        private int b1_idSecond;
        private int b1_idThird;
        /**
         * Carried to the navigation manager so a success or wrong-sheet message can say the
         * automatic check gave a warning.
         */
        private boolean b1_flag_aaAutomaticWarning;

        protected Available3DProcesarB1Task(Context context, GlobalData global)
        {
            b1_context = context;
            b1_result = -1;
            b1_global = global;
            b1_idFirst = 1;
            b1_idSecond = 2;
            b1_idThird = 3;
            b1_flag_aaAutomaticWarning = false;
        }

        @Override
        protected Void doInBackground(Void... nothing) {
            Log.i("TAGG","EvoFragmentProcesar::Available3DProcesarB1Task::doInBackground");
            // The library is not called at all unless none of the three slots is -1.
            if ((b1_global.getFoto(b1_idFirst) != -1 && b1_global.getFoto(b1_idSecond) != -1 && b1_global.getFoto(b1_idThird) != -1))
            {
                Avatar3DKit framework = Avatar3DGlobal.sharedInstance(b1_context);
                // Right is the default and absInitialFoot 2 switches to left. The second block
                // does the reverse, so with 2 this block runs the left foot and the second block
                // the right.
                Avatar3DKit.Avatar3DFoot el_pie = Avatar3DKit.Avatar3DFoot.afRight;

                int el_absInitialFoot = b1_global.getAbsInitialFoot();
                // The record later stores this real value, while the absolute value above only
                // picks the foot.
                int el_realInitialFoot = b1_global.getRealInitialFoot();

                if(el_absInitialFoot == 2) {
                    el_pie = Avatar3DKit.Avatar3DFoot.afLeft;
                }

                // Only the first attempt of a run starts the process and writes the record; retry
                // tasks go straight to polling.
                if(g_intentos == 0)
                {
                    Log.i("TAGG","Available3DProcesarB1Task::doInBackground::(g_intentos == 0)");

                    //Esperar a que todas las imagenes esten marcadas como actualizadas
                    int cuentaVueltas=20; //10 segundos
                    // At most 20 × 500 ms waits; the loop ends early once no slot reads 0, and
                    // startProcess2 is called either way, even if a slot still reads 0.
                    while (cuentaVueltas>0 && (b1_global.getFoto(b1_idFirst) == 0 || b1_global.getFoto(b1_idSecond) == 0 || b1_global.getFoto(b1_idThird) == 0) )
                    {
                        cuentaVueltas--;
                        // An interrupt is only printed, and the loop keeps counting down.
                        try { Thread.sleep(500);} catch(InterruptedException e) { e.printStackTrace(); }
                    }

                    String s_server = Evolutivo.sharedInstance().getUrlServidor();
                    String s_deviceToken = Evolutivo.sharedInstance().getTokenDispositivo();

                    Log.i("TAGG","Available3DProcesarB1Task::doInBackground::before_startProcess");

                    // Blocking call made on the worker thread; only aeNoError leads to the record
                    // update, and any other value ends the run with result 1.
                    Avatar3DKit.Avatar3DErrors error_start = framework.startProcess2(el_pie, s_server, s_deviceToken);

                    if (error_start == Avatar3DKit.Avatar3DErrors.aeNoError)
                    {
                        Log.i("TAGG","Available3DProcesarB1Task::doInBackground::error_start == aeNoError");

                        // The data source is closed on both paths below, the early return
                        // included.
                        CodigosDataSource datasource = new CodigosDataSource(this.b1_context);
                        datasource.open();
                        Codigo actual = datasource.actualGetRecord();
                        // With no current record there is nothing to update or poll for: the task
                        // ends with the start error.
                        if (actual == null) {
                            Log.i("TAGG","Available3DProcesarB1Task::doInBackground::(actual == null)");
                            datasource.close();
                            b1_message = b1_context.getString(R.string.msg_avatar_22);
                            b1_result = 1;
                            return null;
                        }

                        // Start state: estado 3 for the left foot and 1 for the right; the poll
                        // success branch later raises these to 4 and 2.
                        actual.setInitialfoot(el_realInitialFoot);

                        if(el_pie == Avatar3DKit.Avatar3DFoot.afLeft)
                        {
                            actual.setEstado(3);
                        } else {
                            actual.setEstado(1);
                        }

                        // The code is copied before the source is closed so the session can be
                        // linked to the subject afterwards.
                        String s_idRegistro = new String(actual.getCodigo());

                        actual.setNombre("New Session");

                        datasource.updateCodigo(actual);

                        datasource.close();

                        //Vincula el registro (sesion) recien creada al Sujeto (si lo hubiera)
                        String sIdSujetoEjecutando = Evolutivo.sharedInstance().getEjecucionSujetoID();
                        // The link is made only when a subject is set for this run; otherwise the
                        // session stays unlinked.
                        if (sIdSujetoEjecutando != null){
                            Log.i("TAGG", "Nueva sesión vinculada al Sujeto");
                            Evolutivo.sharedInstance().op_agregarVinculoDeSujetoAlRegistro(sIdSujetoEjecutando, s_idRegistro);
                        }
                    }
                    else
                    {
                        Log.i("TAGG","Available3DProcesarB1Task::doInBackground::error_start <> aeNoError");

                        //Colocar un Log para informar a soporte
                        String el_error_start = "Capturar StartProcess " + error_start;

                        // The start error's value is written to the log, and the user gets
                        // msg_avatar_22.
                        Utils.saveLog(el_error_start);

                        b1_message = b1_context.getString(R.string.msg_avatar_22);
                        b1_result = 1;
                    }
                }

                // On a retry b1_result is still -1, so polling always runs; it is skipped only
                // when the first attempt ended with 1.
                if (b1_result != 1) //(ERROR?), flujo
                {
                    String server_generico = Evolutivo.sharedInstance().getUrlServidorGenerico();
                    Avatar3DKit.Avatar3DAvailableResponse resp = null;

                    Log.i("TAGG","Available3DProcesarB1Task::doInBackground::before_available3D");

                    resp = framework.available3D2(el_pie, server_generico);

                    // Communication success is judged apart from the processing status; only a
                    // communication failure leads to a retry.
                    if (resp.commStatus == Avatar3DKit.Avatar3DErrors.aeNoError)
                    {
                        Log.i("TAGG","Available3DProcesarB1Task::doInBackground::resp.commStatus == aeNoError");

                        // Ok or Warning both count as processed: estado becomes 4 (left) or 2
                        // (right), one above the start state.
                        if (resp.availableStatus == Avatar3DKit.Avatar3DAvailableStatus.aaAutomaticOk ||
                            resp.availableStatus == Avatar3DKit.Avatar3DAvailableStatus.aaAutomaticWarning)
                        {
                            Log.i("TAGG","aaAutomaticOk,aaAutomaticWarning");

                            CodigosDataSource datasource = new CodigosDataSource(this.b1_context);
                            datasource.open();
                            Codigo actual = datasource.actualGetRecord();

                            if(el_pie == Avatar3DKit.Avatar3DFoot.afLeft)
                            {
                                actual.setEstado(4);
                            }
                            else
                            {
                                actual.setEstado(2);
                            }

                            String s_idCodigoActual = new String(actual.getCodigo());

                            datasource.updateCodigo(actual);
                            datasource.close();


                            // A wrong-sheet hint with a non-error status gives result 3 and a
                            // fixed English message instead of a resource string.
                            if(resp.additionalInfo == Avatar3DKit.Avatar3DAvailableInfo.aiProbablyWrongSheet) {
                                b1_result = 3;
                                b1_message = "Probably wrong sheet";
                                if(resp.availableStatus == Avatar3DKit.Avatar3DAvailableStatus.aaAutomaticWarning)
                                {
                                    b1_flag_aaAutomaticWarning = true;
                                }
                            }
                            else
                            {
                                Log.i("TAGG","-------------------");
                                Log.i("TAGG","ID-SESION = " + s_idCodigoActual);
                                Log.i("TAGG","-------------------");

                                b1_result = 0;
                                b1_message = b1_context.getString(R.string.msg_avatar_10);
                                if (resp.availableStatus == Avatar3DKit.Avatar3DAvailableStatus.aaAutomaticWarning)
                                {
                                    b1_flag_aaAutomaticWarning = true;
                                }
                            }
                        }
                        else if (resp.availableStatus == Avatar3DKit.Avatar3DAvailableStatus.aaAutomaticError)
                        {
                            Log.i("TAGG","aaAutomaticError");

                            if(resp.additionalInfo == Avatar3DKit.Avatar3DAvailableInfo.aiCorners) {
                                b1_message = b1_context.getString(R.string.msg_avatar_14);
                                b1_result = 1;
                            } else if (resp.additionalInfo == Avatar3DKit.Avatar3DAvailableInfo.aiContrast) {
                                b1_message = b1_context.getString(R.string.msg_avatar_15);
                                b1_result = 1;
                            } else if (resp.additionalInfo == Avatar3DKit.Avatar3DAvailableInfo.aiOrientation) {
                                b1_message = b1_context.getString(R.string.msg_avatar_16);
                                b1_result = 1;
                            } else if(resp.additionalInfo == Avatar3DKit.Avatar3DAvailableInfo.aiProbablyWrongSheet){
                                b1_message = b1_context.getString(R.string.msg_avatar_51);
                                b1_result = 4;
                            }else {
                                b1_message = b1_context.getString(R.string.msg_avatar_13);
                                b1_result = 1;
                            }
                        }
                    }
                    else
                    {
                        Log.i("TAGG","Available3DProcesarB1Task::doInBackground::resp.commStatus <> aeNoError");

                        // Example: the task with g_intentos 19 still retries, and the one with 20
                        // reaches the else branch.
                        if (g_intentos < MAX_INTENTOS) {
                            Log.i("TAGG","Hay más reintentos");

                            b1_result = 2; //SEGUIR.
                        }
                        else
                        {
                            Log.i("TAGG","Ya NO hay más reintentos");

                            //avisar de error en el medio del proceso
                            String el_error = "MedioProceso Available3D " + resp;

                            Utils.saveLog(el_error);

                            CodigosDataSource datasource = new CodigosDataSource(this.b1_context);
                            datasource.open();
                            Codigo actual = datasource.actualGetRecord();

                            // After the last failed poll the record goes back to estado 0, not to
                            // its start state as in the second block.
                            actual.setEstado(0);

                            datasource.updateCodigo(actual);
                            datasource.close();
                            b1_message = b1_context.getString(R.string.msg_avatar_18) + "\n" + b1_context.getString(R.string.msg_avatar_19);
                            b1_result = 1; //Fin.
                        }
                    }
                }
            } else {
                b1_message = b1_context.getString(R.string.msg_avatar_56);
                b1_result = 1;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void nothing) {
            Log.i("TAGG","EvoFragmentProcesar::Available3DProcesarB1Task::onPostExecute");
            // Runs on the main thread. Results 0, 1, 3 and 4 each go to their own
            // navigation-manager call; any other value, including 2 and -1, schedules a new poll.
            if(b1_result == 0)
            {
                Log.i("TAGG","Available3DProcesarB1Task::onPostExecute::OK");

                String s_titulo = b1_context.getString(R.string.app_name);

                // Clearing the flag lets a later procesa_onStart launch again; the retry branch
                // leaves it set so no second task starts meanwhile.
                g_started = false;

                Evolutivo.sharedInstance().getNavManager().medioProceso_mostrarMensaje(s_titulo, b1_message, b1_flag_aaAutomaticWarning);
            }
            else if(b1_result == 1)
            {
                Log.i("TAGG","Available3DProcesarB1Task::onPostExecute::ERROR");

                String s_titulo = b1_context.getString(R.string.app_name);

                g_started = false;

                Evolutivo.sharedInstance().getNavManager().medioProceso_mostrarError(s_titulo, b1_message);
            }

            else if (b1_result == 3)
            {
                Log.i("TAGG","Available3DProcesarB1Task::onPostExecute::¿WrongSheet?");

                String s_titulo = b1_context.getString(R.string.app_name);

                g_started = false;

                Evolutivo.sharedInstance().getNavManager().medioProceso_mostrarMensajeFolio(s_titulo, b1_message, b1_flag_aaAutomaticWarning);
            }
            else if(b1_result == 4) {
                Log.i("TAGG","Available3DProcesarB1Task::onPostExecute::ERROR_FATAL");

                String s_titulo = b1_context.getString(R.string.app_name);

                g_started = false;

                Evolutivo.sharedInstance().getNavManager().medioProceso_mostrarErrorFatal(s_titulo, b1_message);
            }

            else
            {
                Log.i("TAGG","Available3DProcesarB1Task::onPostExecute::REPETIR");

                // Raised before the next task exists, so that task sees a non-zero count and skips
                // the start-up step.
                g_intentos++;

                // The next poll is posted INTERVALO ms (2000, two seconds) later, so the main
                // thread is not blocked while it waits. With MAX_INTENTOS at 20, polling can take
                // at least about 40 seconds of waits, plus the time of each network call.

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A new instance is needed because an AsyncTask can run only once; the
                        // Handler was created on the main thread in onPostExecute, so this launch
                        // also happens on the main thread.
                        new EvoFragmentProcesar.Available3DProcesarB1Task(procesa_the_global.getContext(), procesa_the_global).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                }, INTERVALO);
            }
        }
    }


    /**
     * Task for the second block (slots 4–6), on the opposite foot. Its result codes match B1's
     * except that it never produces 4, and its outcomes go to the finalProceso_ calls.
     */
    private class Available3DProcesarB2Task extends AsyncTask<Void, Void, Void> {

        private Context b2_context;
        private int b2_result;
        private String b2_message;
        private GlobalData b2_global;
        private int b2_idFirst;
        private int b2_idSecond;
        private int b2_idThird;
        private boolean b2_flag_aaAutomaticWarning;

        protected Available3DProcesarB2Task(Context context, GlobalData global)
        {
            b2_context = context;
            // As in B1, -1 left by an unlisted poll status falls into the retry branch of
            // onPostExecute.
            b2_result = -1;
            b2_global = global;
            b2_idFirst = 4;
            b2_idSecond = 5;
            b2_idThird = 6;
            b2_flag_aaAutomaticWarning = false;
        }

        @Override
        protected Void doInBackground(Void... nothing) {
            Log.i("TAGG","EvoFragmentProcesar::Available3DProcesarB2Task::doInBackground");
            if ((b2_global.getFoto(b2_idFirst) != -1 && b2_global.getFoto(b2_idSecond) != -1 && b2_global.getFoto(b2_idThird) != -1))
            {
                Avatar3DKit framework = Avatar3DGlobal.sharedInstance(b2_context);
                // Mirror of B1: left by default, and right when absInitialFoot is 2.
                Avatar3DKit.Avatar3DFoot el_pie = Avatar3DKit.Avatar3DFoot.afLeft;
                if(b2_global.getAbsInitialFoot() == 2) {
                    el_pie = Avatar3DKit.Avatar3DFoot.afRight;
                }

                if(g_intentos == 0)
                {
                    Log.i("TAGG","Available3DProcesarB2Task::doInBackground::(g_intentos == 0)");

                    //Esperar a que todas las imagenes esten marcadas como actualizadas
                    int cuentaVueltas=20; //10 segundos
                    // Same bounded wait as B1: up to 20 × 500 ms, and the process starts whether
                    // or not the slots changed.
                    while (cuentaVueltas>0 && (b2_global.getFoto(b2_idFirst) == 0 || b2_global.getFoto(b2_idSecond) == 0 || b2_global.getFoto(b2_idThird) == 0) )
                    {
                        cuentaVueltas--;
                        try { Thread.sleep(500);} catch(InterruptedException e) { e.printStackTrace(); }
                    }


                    String s_server = Evolutivo.sharedInstance().getUrlServidor();
                    String s_deviceToken = Evolutivo.sharedInstance().getTokenDispositivo();

                    Log.i("TAGG","Available3DProcesarB2Task::doInBackground::before_startProcess");

                    Avatar3DKit.Avatar3DErrors error_start = framework.startProcess2(el_pie, s_server, s_deviceToken);

                    if (error_start == Avatar3DKit.Avatar3DErrors.aeNoError)
                    {
                        Log.i("TAGG","Available3DProcesarB2Task::doInBackground::error_start == aeNoError");

                        CodigosDataSource datasource = new CodigosDataSource(b2_context);
                        datasource.open();
                        Codigo actual = datasource.actualGetRecord();

                        // With no current record the task ends with the start error, as in B1.
                        if(actual == null)
                        {
                            Log.i("TAGG","Available3DProcesarB2Task::doInBackground::(actual == null)");
                            datasource.close();
                            b2_message = b2_context.getString(R.string.msg_avatar_22);
                            b2_result = 1;
                            return null;
                        }

                        // Initial foot is stored from the chosen foot here (1 for left, 2 for
                        // right), not from getRealInitialFoot. The record is neither renamed nor
                        // linked to a subject.
                        if(el_pie == Avatar3DKit.Avatar3DFoot.afLeft)
                        {
                            actual.setInitialfoot(1);
                            actual.setEstado(3);
                        }
                        else
                        {
                            actual.setInitialfoot(2);
                            actual.setEstado(1);
                        }
                        datasource.updateCodigo(actual);
                        datasource.close();
                    }
                    else
                    {
                        Log.i("TAGG","Available3DProcesarB2Task::doInBackground::error_start <> aeNoError");

                        //Colocar un Log para informar a soporte
                        String el_error_start = "Capturar StartProcess " + error_start;
                        Utils.saveLog(el_error_start);

                        b2_message = b2_context.getString(R.string.msg_avatar_22);
                        b2_result = 1;
                    }
                }

                // Retries arrive with -1, so only a failed first-attempt start skips the poll.
                if (b2_result != 1) //(ERROR?), flujo
                {
                    String server_generico = Evolutivo.sharedInstance().getUrlServidorGenerico();
                    Avatar3DKit.Avatar3DAvailableResponse resp = null;

                    Log.i("TAGG","Available3DProcesarB2Task::doInBackground::before_available3D");

                    resp = framework.available3D2(el_pie, server_generico);

                    if (resp.commStatus == Avatar3DKit.Avatar3DErrors.aeNoError)
                    {
                        Log.i("TAGG","Available3DProcesarB2Task::doInBackground::resp.commStatus == aeNoError");

                        if (resp.availableStatus == Avatar3DKit.Avatar3DAvailableStatus.aaAutomaticOk ||
                            resp.availableStatus == Avatar3DKit.Avatar3DAvailableStatus.aaAutomaticWarning)
                        {
                            Log.i("TAGG","aaAutomaticOk,aaAutomaticWarning");

                            CodigosDataSource datasource = new CodigosDataSource(this.b2_context);
                            datasource.open();
                            Codigo actual = datasource.actualGetRecord();

                            // As in B1, success raises estado from 3 to 4 (left) or from 1 to 2
                            // (right).
                            if(el_pie == Avatar3DKit.Avatar3DFoot.afLeft)
                            {
                                actual.setEstado(4);
                            }
                            else
                            {
                                actual.setEstado(2);
                            }

                            String s_idCodigoActual = new String(actual.getCodigo());

                            datasource.updateCodigo(actual);
                            datasource.close();


                            // Gives result 3 with a fixed bilingual message; onPostExecute shows
                            // it through the same call as a success.
                            if(resp.additionalInfo == Avatar3DKit.Avatar3DAvailableInfo.aiProbablyWrongSheet) {
                                b2_result = 3;
                                b2_message = "Tipo de folio probablemente erróneo (Probably wrong sheet)";
                                if(resp.availableStatus == Avatar3DKit.Avatar3DAvailableStatus.aaAutomaticWarning)
                                {
                                    b2_flag_aaAutomaticWarning = true;
                                }
                            }
                            else
                            {
                                Log.i("TAGG","-------------------");
                                Log.i("TAGG","ID-SESION = " + s_idCodigoActual);
                                Log.i("TAGG","-------------------");

                                b2_result = 0;
                                b2_message = b2_context.getString(R.string.msg_avatar_10);
                                if (resp.availableStatus == Avatar3DKit.Avatar3DAvailableStatus.aaAutomaticWarning)
                                {
                                    b2_flag_aaAutomaticWarning = true;
                                }
                            }
                        }
                        else if (resp.availableStatus == Avatar3DKit.Avatar3DAvailableStatus.aaAutomaticError)
                        {
                            Log.i("TAGG","aaAutomaticError");

                            // Every automatic-error case, wrong sheet included, ends with result
                            // 1, unlike B1's result 4 for a wrong sheet.
                            if(resp.additionalInfo == Avatar3DKit.Avatar3DAvailableInfo.aiCorners) {
                                b2_message = b2_context.getString(R.string.msg_avatar_14);
                            } else if (resp.additionalInfo == Avatar3DKit.Avatar3DAvailableInfo.aiContrast) {
                                b2_message = b2_context.getString(R.string.msg_avatar_15);
                            } else if (resp.additionalInfo == Avatar3DKit.Avatar3DAvailableInfo.aiOrientation) {
                                b2_message = b2_context.getString(R.string.msg_avatar_16);
                            } else if (resp.additionalInfo == Avatar3DKit.Avatar3DAvailableInfo.aiProbablyWrongSheet){
                                b2_message = b2_context.getString(R.string.msg_avatar_51);
                            } else {
                                b2_message = b2_context.getString(R.string.msg_avatar_13);
                            }
                            b2_result = 1;
                        }
                    }
                    else
                    {
                        Log.i("TAGG","Available3DProcesarB2Task::doInBackground::resp.commStatus <> aeNoError");

                        // Same limit as B1: counts 0 to 19 retry and 20 ends the run.
                        if (g_intentos < MAX_INTENTOS) {
                            Log.i("TAGG","Hay más reintentos");

                            b2_result = 2; //SEGUIR.
                        }
                        else
                        {
                            Log.i("TAGG","Ya NO hay más reintentos");

                            //avisar de error al final del proceso
                            String el_error = "FinalProceso Available3D " + resp;
                            Utils.saveLog(el_error);

                            CodigosDataSource datasource = new CodigosDataSource(this.b2_context);
                            datasource.open();
                            Codigo actual = datasource.actualGetRecord();

                            // After the last failed poll the record is put back to its start state
                            // (3 or 1), where B1 uses 0.
                            if(el_pie == Avatar3DKit.Avatar3DFoot.afLeft)
                            {
                                actual.setEstado(3);
                            }
                            else
                            {
                                actual.setEstado(1);
                            }

                            datasource.updateCodigo(actual);
                            datasource.close();
                            b2_message = b2_context.getString(R.string.msg_avatar_18) + "\n" + b2_context.getString(R.string.msg_avatar_19);
                            b2_result = 1; //Fin.
                        }
                    }
                }
            } else {
                b2_message = b2_context.getString(R.string.msg_avatar_56);
                b2_result = 1;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void nothing) {
            Log.i("TAGG","EvoFragmentProcesar::Available3DProcesarB2Task::onPostExecute");
            // Main-thread dispatch: 0 and 3 both go to finalProceso_mostrarMensaje, 1 goes to
            // finalProceso_mostrarError, and anything else schedules another poll.
            if(b2_result == 0)
            {
                Log.i("TAGG","Available3DProcesarB2Task::onPostExecute::OK");

                String s_titulo = b2_context.getString(R.string.app_name);

                g_started = false;

                Evolutivo.sharedInstance().getNavManager().finalProceso_mostrarMensaje(s_titulo, b2_message, b2_flag_aaAutomaticWarning);

            }
            else if(b2_result == 1)
            {
                Log.i("TAGG","Available3DProcesarB2Task::onPostExecute::ERROR");

                String s_titulo = b2_context.getString(R.string.app_name);

                g_started = false;

                Evolutivo.sharedInstance().getNavManager().finalProceso_mostrarError(s_titulo, b2_message);
            }
            else if (b2_result == 3)
            {
                Log.i("TAGG","Available3DProcesarB2Task::onPostExecute::¿WrongSheet?");

                String s_titulo = b2_context.getString(R.string.app_name);

                g_started = false;

                Evolutivo.sharedInstance().getNavManager().finalProceso_mostrarMensaje(s_titulo, b2_message, b2_flag_aaAutomaticWarning);
            }
            else
            {
                Log.i("TAGG","Available3DProcesarB2Task::onPostExecute::REPETIR");

                // Raised before posting, so the next task skips startProcess2 and only polls.
                g_intentos++;

                // The next poll is posted INTERVALO ms later, exactly as in the B1 task.

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A new task instance for each retry, launched from the main thread
                        // through the Handler as in B1, with procesa_the_global read at that
                        // moment.
                        new EvoFragmentProcesar.Available3DProcesarB2Task(procesa_the_global.getContext(), procesa_the_global).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                }, INTERVALO);
            }
        }
    }
}
