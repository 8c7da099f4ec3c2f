/*
 * Runs a one-off background job that, after an optional delay, asks the Avatar3DKit framework for
 * the metacodes of a fixed package and user and writes each one to the log. A single, eagerly
 * created instance is reached through sharedInstance. taskMigrationWithDelay starts a new
 * CMyTaskMigration AsyncTask on every call, so repeated calls start separate fetches. The context,
 * server address and test-mode flag come from the Evolutivo singleton when the task runs, not when
 * it is scheduled. Nothing is handed back to the caller; the results exist only in the log.
 */
package org.zalrora.avatar3d;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.zalrora.avatar3dkit.Avatar3DGlobal;
import org.zalrora.avatar3dkit.Avatar3DKit;

public class EvoAsyncTasks
{
    // *************************************************************
    // *************************************************************
    // *************************************************************
    // ATRIBUTOS
    private static final EvoAsyncTasks                              instance = new EvoAsyncTasks();

    // *************************************************************
    // *************************************************************
    // *************************************************************
    // GETTERS AND SETTERS
    public static EvoAsyncTasks sharedInstance()
    {
        return (instance);
    }

    // *************************************************************
    // *************************************************************
    // *************************************************************
    // CONSTRUCTOR
    private EvoAsyncTasks()
    {
        Log.i("TAGG", "EvoAsyncTasks::constructor");
    }

    // *************************************************************
    // *************************************************************
    // *************************************************************
    public void taskMigrationWithDelay(int iDelaySegs)
    {
        Log.i("TAGG", "EvoAsyncTasks::taskMigrationWithDelay");
        // The delay is in seconds and becomes the task's single parameter; this call returns at
        // once.
        new CMyTaskMigration().execute(new Integer(iDelaySegs));
    }

    // *************************************************************
    // *************************************************************
    // *************************************************************
    // ASYNCS
    protected class CMyTaskMigration extends AsyncTask<Integer, Void, Void>
    {
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
        }

        /**
         * Runs off the main thread and sleeps params[0] seconds first: 5 becomes 5000 ms, and zero
         * or a negative value skips the wait. The multiplication is done in long arithmetic, so no
         * int delay can overflow. An interrupt only cuts the wait short; the request still runs.
         */
        @Override
        protected Void doInBackground(Integer... params)
        {
            Integer integerDelaySegs = params[0];
            long longDelayMilisegs = integerDelaySegs.longValue() * 1000L;
            if (longDelayMilisegs > 0)
            {
                try
                {
                    Thread.sleep(longDelayMilisegs);
                }
                catch (InterruptedException e)
                {
                }
            }

            Log.i("TAGG", "EvoAsyncTasks::CMyTaskMigration::doInBackground");

            final Context appContext = Evolutivo.sharedInstance().getContexto();
            final Avatar3DKit framework = Avatar3DGlobal.sharedInstance(appContext);
            final String servidor_atlas = Evolutivo.sharedInstance().getUrlServidorGenerico();
            final boolean flag_isTEST = Evolutivo.sharedInstance().sonSesionesEnModoTest();

            // The package and user identifiers are fixed strings, so every run asks for the same
            // set of codes. The call blocks this background thread until the framework answers.
            final Avatar3DKit.Avatar3DGetMetacodesResponse resp = framework.getCodesForIDpackageIDuser(servidor_atlas, "Avatar3D", "DEMOUSER", flag_isTEST);
            // aeWrongOrder is checked first so that it is logged separately as a JSON parsing
            // error; any status other than aeNoError is logged as a generic error.
            if (resp.commStatus == Avatar3DKit.Avatar3DErrors.aeWrongOrder)
            {
                Log.i("TAGG", "FRAMEWORK::getCodesFor::Ha ocurrido un error de desparseadoJSON");
            }
            else if (resp.commStatus != Avatar3DKit.Avatar3DErrors.aeNoError)
            {
                Log.i("TAGG", "FRAMEWORK::getCodesFor::Ha ocurrido un error");
            }
            else
            {
                Log.i("TAGG", "FRAMEWORK::getCodesFor::OK");

                Avatar3DKit.Avatar3DMetacode[] array_metacodes = resp.metacodes;
                if (array_metacodes == null)
                {
                    Log.i("TAGG", "FRAMEWORK::getCodesFor::(array_metacodes == null)");
                }
                else
                {
                    int array_metacodes_size = array_metacodes.length;
                    if (array_metacodes_size == 0)
                    {
                        Log.i("TAGG", "FRAMEWORK::getCodesFor::(array_metacodes_size == 0)");
                    }
                    else
                    {
                        for (int ind = 0; ind < array_metacodes_size; ind++)
                        {
                            Avatar3DKit.Avatar3DMetacode unMetacode = array_metacodes[ind];
                            String s_code = unMetacode.code;
                            StringBuilder sb_timestamp = new StringBuilder("");
                            long l_timestamp_milis = unMetacode.meta_timestamp;
                            // A timestamp of zero or less leaves the date field empty, giving
                            // lines like METACODE::code::::user::person. Otherwise the epoch
                            // milliseconds are formatted as yyyy-MM-dd HH:mm:ss in the device's
                            // default time zone.
                            if (l_timestamp_milis > 0)
                            {
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                Date date_timestamp_milis = new Date(l_timestamp_milis);
                                String s_temp_date = sdf.format(date_timestamp_milis);
                                if (s_temp_date != null)
                                {
                                    sb_timestamp.append(s_temp_date);
                                }
                            }
                            String s_user = unMetacode.meta_user;
                            String s_person = unMetacode.meta_person;

                            // Fields are joined with '::' in a fixed order: code, timestamp, user,
                            // person. A null code, user or person appears as the text null.
                            StringBuilder sb_metacode = new StringBuilder("METACODE::");
                            sb_metacode.append(s_code);
                            sb_metacode.append("::").append(sb_timestamp.toString());
                            sb_metacode.append("::").append(s_user);
                            sb_metacode.append("::").append(s_person);

                            Log.i("TAGG", sb_metacode.toString());
                        }
                        Log.i("TAGG", "AQUIIII");
                    }
                }
            }

            return (null);
        }

        /**
         * No result reaches the main thread; the logging above is the task's only effect.
         */
        @Override
        protected void onPostExecute(Void dummyParam)
        {
        }
    }
}
