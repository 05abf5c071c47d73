/*
 * Drives two account screens in Robolectric against the test server from AccountTestBase. On the
 * unlock screen a manager searches a job number, confirms an unlock on the first row and sees the
 * list shrink; a courier of another station is refused. On the log-in record screen the first row
 * reflects the phone and location set just before logging in. Both tests read the screens' private
 * fields by reflection and poll with waitFor, because the lists fill after the screens are built.
 */
package com.talnelin.walkermanager.account;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.cyrafen.sdk.constant.CodeEnum;
import com.talnelin.walkermanager.FApplication;
import com.talnelin.walkermanager.R;
import com.talnelin.walkermanager.activity.LoginInfoActivity;
import com.talnelin.walkermanager.activity.UnlockDeviceActivity;
import com.talnelin.walkermanager.activity.adapter.LockDeviceAdapter;
import com.talnelin.walkermanager.activity.adapter.LoginInfoAdapter;
import com.talnelin.walkermanager.data.ValueBean;
import com.talnelin.walkermanager.device.LocationHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

/** Unlock an employee's device and log-in records. */
public class DeviceAndRecordTest extends AccountTestBase {

    @Test
    public void managerUnlocksACouriersDevice() {
        loginAs("13800000001");
        UnlockDeviceActivity page = Robolectric.buildActivity(UnlockDeviceActivity.class).setup().get();
        type(page, R.id.lock_search_et, "31010102");
        page.findViewById(R.id.lock_search_tv).performClick();
        // The adapter comes from the activity's private field "adapter" by reflection, so renaming
        // that field breaks this test only at run time.
        LockDeviceAdapter adapter = ReflectionHelpers.getField(page, "adapter");
        // Two lock rows are expected for this job number; after the unlock below the count falls
        // to 1, so the unlocked row leaves the list.
        waitFor(() -> adapter.getCount() == 2);
        assertEquals("陈静", ((TextView) ReflectionHelpers.getField(page, "nameView")).getText().toString());
        View row = adapter.getView(0, null, null);
        assertEquals("866123045678902", ((TextView) row.findViewById(R.id.lock_item_device)).getText().toString());
        // The unlock asks for confirmation first; only the dialog's positive button sends it.
        row.findViewById(R.id.lock_btn_unlock).performClick();
        waitForDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> adapter.getCount() == 1);
        assertEquals("成功解锁", toast());
        assertEquals(2, accountData().locks.size());

        // a courier of another station is out of this manager's reach
        type(page, R.id.lock_search_et, "31010201");
        page.findViewById(R.id.lock_search_tv).performClick();
        // The refusal shows as a toast with CodeEnum.C4002's description, and the empty-list panel
        // is made visible.
        waitFor(() -> CodeEnum.C4002.getDesc().equals(toast()));
        assertEquals(View.VISIBLE, page.findViewById(R.id.fail_listnodate_ll).getVisibility());
    }

    @Test
    public void logInRecordsShowTheNewLogInFirst() {
        // Manufacturer and model are set before logging in; the newest record shows them joined by
        // one space, "Xiaomi MI 9".
        FApplication.getInstance().dataManager.setPhoneManufacture("Xiaomi");
        FApplication.getInstance().dataManager.setPhoneModel("MI 9");
        ValueBean fix = new ValueBean();
        fix.setFirstValue("31.2035");
        fix.setSecondValue("121.5905");
        // The saved fix holds latitude and longitude as strings; the newest record's area is
        // expected to read 上海市 while the oldest seeded one reads 杭州市.
        LocationHelper.getInstance().saveLocation(fix);
        logIn("13800000001", "abc12345");

        LoginInfoActivity page = Robolectric.buildActivity(LoginInfoActivity.class).setup().get();
        LoginInfoAdapter adapter = ReflectionHelpers.getField(page, "adapter");
        // Four rows: the new log-in at position 0 and older records after it, the last at index 3.
        waitFor(() -> adapter.getCount() == 4);
        View first = adapter.getView(0, null, null);
        assertEquals("Xiaomi MI 9", ((TextView) first.findViewById(R.id.logininfo_item_info)).getText().toString());
        assertEquals("上海市", ((TextView) first.findViewById(R.id.logininfo_item_area)).getText().toString());
        View seeded = adapter.getView(3, null, null);
        assertEquals("杭州市", ((TextView) seeded.findViewById(R.id.logininfo_item_area)).getText().toString());
    }
}
