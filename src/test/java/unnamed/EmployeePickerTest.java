/*
 * Checks EmployeeAdapter inside a real ListView that has been measured and laid out. The test
 * looks at the letter headers, the check icons drawn from the shared SelectionManager, and the
 * messages sent to the handler when a row is clicked. The handler records a copy of each message.
 * Clicking an unselected row sends what 3003 with the employee. Clicking a selected row sends 3004
 * with that employee's mobile, and each click flips the row's check icon.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.data.EnterpriseEmployee;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EmployeePickerTest {

    static EnterpriseEmployee employee(String index, String name, String mobile) {
        EnterpriseEmployee employee = new EnterpriseEmployee();
        employee.index = index;
        employee.name = name;
        employee.mobile = mobile;
        return employee;
    }

    @Test
    public void rowsShowLetterHeadersChecksAndSendSelectOrDeselect() {
        Application app = RuntimeEnvironment.getApplication();
        ArrayList<EnterpriseEmployee> employees = new ArrayList<>();
        employees.add(employee("A", "An Qi", "13900000001"));
        employees.add(employee("a", "Ai Lin", "13900000002"));
        employees.add(employee("B", "Bai Yu", "13900000003"));
        // SelectionManager is a singleton, so its selection is cleared first. Selecting Ai Lin
        // makes that row start checked.
        SelectionManager.getInstance().selected.clear();
        SelectionManager.getInstance().select(employees.get(1));
        List<Message> sent = new ArrayList<>();
        // Each message is copied with Message.obtain because the looper recycles the original
        // after dispatch.
        Handler handler = new Handler(Looper.getMainLooper(), msg -> sent.add(Message.obtain(msg)));
        EmployeeAdapter adapter = new EmployeeAdapter(app, employees, handler);
        // Index positions are case-sensitive, so "A" and "a" have separate first rows. A TreeMap
        // gives a stable order for the string compare.
        assertEquals("{A=0, B=2, a=1}", new java.util.TreeMap<>(adapter.getIndexPositions()).toString());

        ListView list = new ListView(app);
        list.setAdapter(adapter);
        // A ListView creates its child rows only after it has been measured and laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        String[] headers = new String[3];
        for (int i = 0; i < 3; i++) {
            TextView header = list.getChildAt(i).findViewById(R.id.text_first_char_hint);
            headers[i] = header.getVisibility() == View.VISIBLE ? header.getText().toString() : "-";
        }
        // Row 1 has index "a" after "A" and shows no header. Headers therefore compare letters
        // without regard to case, even though the position map keeps the two apart.
        assertEquals("A - B", String.join(" ", headers));
        assertEquals("Ai Lin", ((TextView) list.getChildAt(1).findViewById(R.id.content)).getText().toString());
        ImageView check = list.getChildAt(1).findViewById(R.id.addgroup_chooser);
        assertEquals(R.drawable.btn_check_on_normal, shadowOf(check.getDrawable()).getCreatedFromResId());
        ImageView unchecked = list.getChildAt(0).findViewById(R.id.addgroup_chooser);
        assertEquals(R.drawable.btn_check_off_normal, shadowOf(unchecked.getDrawable()).getCreatedFromResId());

        list.getChildAt(0).performClick();
        list.getChildAt(1).performClick();
        // Clicks post to the main looper, so it is drained before the recorded messages are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3003, sent.get(0).what);
        assertSame(employees.get(0), sent.get(0).obj);
        assertEquals(R.drawable.btn_check_on_normal, shadowOf(unchecked.getDrawable()).getCreatedFromResId());
        assertEquals(3004, sent.get(1).what);
        assertEquals("13900000002", sent.get(1).obj);
        assertEquals(R.drawable.btn_check_off_normal, shadowOf(check.getDrawable()).getCreatedFromResId());
    }
}
