/*
 * Backs a list of EnterpriseEmployee rows grouped by letter: each row shows the name, the head
 * icon, a check icon and, above the first row of each group, that group's letter. The constructor
 * builds a map from each index string to the first position holding it, which callers read through
 * getIndexPositions. Tapping a row flips its check icon and reports the choice to the Handler
 * passed in. Whether an employee counts as selected is read each time from the SelectionManager
 * singleton by mobile number.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.data.EnterpriseEmployee;
import com.ralreno.oncon.widget.HeadImageView;

import java.util.ArrayList;
import java.util.HashMap;

public class EmployeeAdapter extends BaseAdapter {

    public LayoutInflater inflater;
    public ArrayList<EnterpriseEmployee> employees;
    public Handler handler;
    public View.OnClickListener checkClickListener;
    public HashMap<String, Integer> indexPositions;
    public String[] sectionIndexes;
    
    public EmployeeAdapter(Context context, ArrayList<EnterpriseEmployee> employees, Handler handler) {
        inflater = LayoutInflater.from(context);
        this.employees = employees;
        this.handler = handler;
        buildIndex();
        createClickListener();
    }

    /**
     * One listener serves all rows and finds its employee through the ViewHolder that getView
     * stores as the row's tag. getView refreshes the holder's position on each bind, so a recycled
     * row still maps to the right employee.
     */
    public final void createClickListener() {
        checkClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ViewHolder viewHolder = (ViewHolder) v.getTag();
                EnterpriseEmployee employee = employees.get(viewHolder.position);
                Message msg = Message.obtain();
                // If the employee is not yet selected, the handler gets what 3003 with the whole
                // employee; if already selected, it gets what 3004 with only the mobile number.
                // The adapter only swaps the icon here and does not change the selection itself.
                if (!SelectionManager.getInstance().isSelected(employee.mobile)) {
                    msg.what = 3003;
                    viewHolder.checkBox.setImageResource(R.drawable.btn_check_on_normal);
                    msg.obj = employee;
                } else {
                    msg.what = 3004;
                    viewHolder.checkBox.setImageResource(R.drawable.btn_check_off_normal);
                    msg.obj = employee.mobile;
                }
                handler.sendMessage(msg);
            }
        };
    }

    @Override
    public int getCount() {
        // A null list shows as empty rather than throwing.
        return employees == null ? 0 : employees.size();
    }

    @Override
    public EnterpriseEmployee getItem(int position) {
        return employees.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        final EnterpriseEmployee employee = employees.get(position);

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.choose_list_item, null);
            viewHolder = new ViewHolder();

            viewHolder.firstCharHint = convertView.findViewById(R.id.text_first_char_hint);
            viewHolder.contentView = convertView.findViewById(R.id.content);
            viewHolder.checkBox = convertView.findViewById(R.id.addgroup_chooser);
            viewHolder.headIcon = convertView.findViewById(R.id.addgroup_icon);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.position = position;
        char prev = ' '; // The first letter of the previous Entity.
        if (position - 1 >= 0) {
        	EnterpriseEmployee prevEmployee = employees.get(position - 1);
            prev = prevEmployee.index.charAt(0);
        }
        // Each index must be non-empty, since its first character is read. Letters compare
        // case-insensitively: for indexes "a", "A", "b" the header shows A on row 0, is hidden on
        // row 1 and shows B on row 2. Row 0 compares against a space, so it normally gets a
        // header.
        char current = employee.index.charAt(0);
        prev = Character.toUpperCase(prev);
        current = Character.toUpperCase(current);

        if (current != prev) {
            viewHolder.firstCharHint.setVisibility(View.VISIBLE);
            viewHolder.firstCharHint.setText(String.valueOf(current));
        } else {
            viewHolder.firstCharHint.setVisibility(View.GONE);
        }

        viewHolder.contentView.setText(employee.name);
        viewHolder.headIcon.setMobile(employee.mobile);
        if (SelectionManager.getInstance().isSelected(employee.mobile)) {
            viewHolder.checkBox.setImageResource(R.drawable.btn_check_on_normal);
        } else {
            viewHolder.checkBox.setImageResource(R.drawable.btn_check_off_normal);
        }
        convertView.setOnClickListener(checkClickListener);
        return convertView;
    }
    
    public HashMap<String, Integer> getIndexPositions(){
    	return indexPositions;
    }
    
    /**
     * Keys are whole index strings and are case-sensitive, unlike the first-letter compare in
     * getView. For indexes A, A, B this yields {A=0, B=2} and sectionIndexes [A, null, B]: the
     * array has one slot per employee, filled only where a new index first appears.
     */
    public final void buildIndex(){
    	indexPositions = new HashMap<String, Integer>();
    	sectionIndexes = new String[employees.size()];
    	for (int i = 0; i < employees.size(); i++) {
			EnterpriseEmployee employee = employees.get(i);
			String index = employee.index;
			if (!indexPositions.containsKey(index)) {
				indexPositions.put(index, i);
				sectionIndexes[i] = index;
			}
		}
    }

    public static class ViewHolder {
        public ImageView checkBox;
        public HeadImageView headIcon;
        public TextView firstCharHint;
        public TextView contentView;
        public int position;
    }

    /**
     * Only replaces the list; indexPositions and sectionIndexes keep what buildIndex made from the
     * earlier list.
     */
    public void setEmployees(ArrayList<EnterpriseEmployee> employees) {
        this.employees = employees;
    }
}
