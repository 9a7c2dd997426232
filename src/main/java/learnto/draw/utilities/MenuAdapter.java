/*
 * Supplies the side menu's eight rows from one static array of titles, inflating menu_row for each
 * row and writing the title into its txt_menu_item.
 */
package learnto.draw.utilities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import learnto.draw.caars.R;

/**
 * The side menu's rows. MainActivity.selectMenuItem compares the picked title with these texts.
 */
public class MenuAdapter extends BaseAdapter {

    /**
     * Public and static, so the tests find a row's index from its title; reordering or renaming
     * entries changes which row a title maps to.
     */
    public static String[] menuItems = {"Home", "Favorites", "My Work", "About Us", "Privacy Policy",
            "Share App", "Rate app", "EXIT APP"};
    private final LayoutInflater inflater;

    public MenuAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return menuItems.length;
    }

    @Override
    public Object getItem(int position) {
        return menuItems[position];
    }

    @Override
    public long getItemId(int position) {
        // The id is the row's position in menuItems.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is, and only its text is replaced.
        View view = convertView;
        if (view == null) {
            view = inflater.inflate(R.layout.menu_row, parent, false);
        }
        ((TextView) view.findViewById(R.id.txt_menu_item)).setText(menuItems[position]);
        return view;
    }
}
