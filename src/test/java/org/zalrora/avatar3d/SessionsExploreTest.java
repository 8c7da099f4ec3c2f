package org.zalrora.avatar3d;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import org.zalrora.avatar3d.activity.ActivityKernel;
import org.zalrora.avatar3d.apinetworking.FeetApi;
import org.zalrora.avatar3d.apinetworking.JSONStart3DOutput;

@RunWith(RobolectricTestRunner.class)
public class SessionsExploreTest {
    private String reply;

    private String reconstruct(String code, int foot) {
        MyFeet f = MyFeet.sharedInstance();
        f.reconstruction_total_init();
        f.recons_set_sheet_model(1);
        f.recons_set_foot_type(foot);
        f.recons_set_inner_gx(9.8); f.recons_set_top_gz(9.8); f.recons_set_outer_gx(9.8);
        if (code != null) f.recons_set_request_code(code);
        for (int i = 1; i <= 3; i++) {
            MyPictures30.sharedInstance().g_bufferPhoto = ("photo" + i + foot).getBytes();
            MyPictures30.sharedInstance().savePHOTO(i, "photo" + i + ".jpg");
            f.recons_set_files_input234_contentfile(i);
        }
        f.recons_set_files_input1_contentfile();
        reply = null;
        FeetApi.sharedInstance().setApiDelegateClient((d, r, e) -> reply = r != null ? r : "ERR " + e.code + " " + e.userInfo);
        FeetApi.sharedInstance().request_forRECONSTRUCTION(foot);
        AppDriver.runUntil(() -> reply != null, 10000);
        System.out.println("recon " + reply);
        return new Gson().fromJson(reply, JSONStart3DOutput.class).the_req_code;
    }

    @Test
    public void explore() throws Exception {
        MyChainKey.sharedInstance().logintra_setStamps(AppDriver.newAccount());
        Activity permissions = AppDriver.startUntilNextScreen(new Activity[1]);
        String code = reconstruct(null, 2);
        reconstruct(code, 1);
        CodigosDataSource ds = new CodigosDataSource(permissions);
        ds.open();
        Codigo c = new Codigo(code);
        c.setNombre("New"); c.setFecha("01-02-2025"); c.setEstado(4); c.setInitialfoot(1);
        ds.crearCodigo(c);
        ds.close();
        AppDriver.advance(3100);
        ActivityKernel home = (ActivityKernel) AppDriver.follow(permissions);
        System.out.println(AppDriver.screen(home));
        ListView lv = home.findViewById(R.id.list_view_exos);
        System.out.println("children " + lv.getChildCount());
        View row = lv.getChildAt(1);
        lv.performItemClick(row, 1, 1);
        AppDriver.runUntil(() -> home.getSupportFragmentManager().findFragmentByTag("ActivityExplorer") != null, 5000);
        AppDriver.runUntil(() -> false, 300);
        System.out.println(AppDriver.screen(home));
        ListView sl = home.findViewById(R.id.list_view_sessions);
        System.out.println("sessions " + sl.getChildCount());
        sl.performItemClick(sl.getChildAt(0), 0, 0);
        AppDriver.runUntil(() -> home.getSupportFragmentManager().findFragmentByTag("FragmentVer3D") != null, 8000);
        AppDriver.runUntil(() -> false, 300);
        System.out.println(AppDriver.screen(home));
        System.out.println(MyPictures30.sharedInstance().pathLEFTavatar() + " " + MyPictures30.sharedInstance().pathRIGHTavatar());
        System.out.println(MyFeet.sharedInstance().getMedidas() == null ? "no medidas" : MyFeet.sharedInstance().getMedidas().getValores().size());
        // back to list
        home.navigationHome();
        AppDriver.scanService().expireTokens();
        AppDriver.runUntil(() -> ((ListView) home.findViewById(R.id.list_view_exos)).getChildCount() > 0, 3000);
        lv = home.findViewById(R.id.list_view_exos);
        lv.performItemClick(lv.getChildAt(1), 1, 1);
        AppDriver.runUntil(() -> home.getSupportFragmentManager().findFragmentByTag("ActivityExplorer") != null, 5000);
        AppDriver.runUntil(() -> false, 300);
        System.out.println("after expire: " + AppDriver.screen(home));
        // recover
        home.findViewById(R.id.actionbarevo_right_img).performClick();
        AppDriver.runUntil(() -> false, 200);
        android.app.Dialog d = AppDriver.dialog();
        System.out.println(AppDriver.screen(home));
        ((android.widget.EditText) d.findViewById(R.id.recoverid01indialog)).setText("nope1");
        ((android.widget.EditText) d.findViewById(R.id.recoverdesc01indialog)).setText("Lost one");
        ((androidx.appcompat.app.AlertDialog) d).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.runUntil(() -> false, 300);
        System.out.println("after recover: " + AppDriver.screen(home));
        ListView sl2 = home.findViewById(R.id.list_view_sessions);
        sl2.performItemClick(sl2.getChildAt(0), 0, 0);
        AppDriver.runUntil(() -> AppDriver.dialog() != null, 8000);
        AppDriver.runUntil(() -> false, 300);
        System.out.println("open unknown: " + AppDriver.screen(home));
        ((androidx.appcompat.app.AlertDialog) AppDriver.dialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.runUntil(() -> false, 300);
        System.out.println(AppDriver.screen(home));
        // long press rename
        sl2 = home.findViewById(R.id.list_view_sessions);
        System.out.println("long " + sl2.getChildAt(1).performLongClick());
        AppDriver.runUntil(() -> false, 200);
        d = AppDriver.dialog();
        System.out.println(AppDriver.screen(home));
        ((android.widget.EditText) d.findViewById(R.id.codename01indialog)).setText("Ana");
        ((androidx.appcompat.app.AlertDialog) d).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.runUntil(() -> false, 300);
        System.out.println("renamed: " + AppDriver.screen(home));
        sl2 = home.findViewById(R.id.list_view_sessions);
        sl2.getChildAt(0).performLongClick();
        AppDriver.runUntil(() -> false, 200);
        ((androidx.appcompat.app.AlertDialog) AppDriver.dialog()).getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        AppDriver.runUntil(() -> false, 300);
        System.out.println("deleted: " + AppDriver.screen(home));
    }
}
