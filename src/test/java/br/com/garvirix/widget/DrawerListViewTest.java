/*
 * Builds a DrawerListView from attributes naming a menu resource, a separator title and a row
 * layout, then checks its rows. A separator comes first and the menu entries follow; sections
 * added with addItem show up only after fillDrawer. A click runs the item's action and checks its
 * row. A listener set with setOnMenuItemSelected sees each click first and, by returning true,
 * stops the item's own action.
 */
package br.com.garvirix.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;

import br.com.garvirix.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DrawerListViewTest {

    @Test
    public void drawerListsTheMenuUnderItsSeparatorAddsSectionsAndMarksTheChoice() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DrawerListView drawer = new DrawerListView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.menuResource, "@menu/noticia")
                .addAttribute(R.attr.menuSeparador, "Notícia")
                .addAttribute(R.attr.layoutItemsResource, "@layout/menu_drawer_item").build());
        activity.setContentView(drawer);
        // Four rows: the separator and three entries from the menu.
        assertEquals(4, drawer.getCount());
        assertTrue(drawer.getItem(0).isSeparador());
        assertEquals(R.id.menu_editais, drawer.getItem(1).id);
        assertEquals(activity.getString(R.string.menuExterno), drawer.getItem(2).title);

        final List<String> eventos = new ArrayList<>();
        // addItem refuses an id already in the same section (id 1 under Conta) but accepts the
        // same id under another section.
        assertTrue(drawer.addItem("Conta", new DrawerListView.DrawerItem(1, "Entrar", () -> eventos.add("entrar"))));
        assertFalse(drawer.addItem("Conta", new DrawerListView.DrawerItem(1, "Repetido", null)));
        assertTrue(drawer.addItem("Outros", new DrawerListView.DrawerItem(1, "Sobre", () -> eventos.add("sobre"))));
        drawer.fillDrawer();
        // fillDrawer rebuilds the rows: 4 plus a separator and one item each for Conta and Outros
        // makes 8, with Conta's separator at row 4.
        assertEquals(8, drawer.getCount());
        assertEquals("Conta", ((TextView) drawer.getAdapter().getView(4, null, drawer)
                .findViewById(R.id.drawerItemSeparador)).getText().toString());

        drawer.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // Row 5 is Entrar: its action runs, and getItemSelected then returns 1, not the row number
        // 5.
        shadowOf(drawer).performItemClick(5);
        assertEquals("[entrar]", eventos.toString());
        assertEquals(1, drawer.getItemSelected());
        View linha = drawer.getAdapter().getView(5, null, drawer);
        assertTrue(((CheckedTextView) linha.findViewById(android.R.id.text1)).isChecked());

        drawer.setOnMenuItemSelected(new DrawerListView.OnMenuItemSelectedListener() {
            @Override
            public boolean onMenuItemSelected(DrawerListView.DrawerItem item, int position) {
                eventos.add("listener " + position);
                // True for row 5 consumes the click, so entrar does not run again; false for row 7
                // lets Sobre's action run after the listener.
                return position == 5;
            }
        });
        shadowOf(drawer).performItemClick(5);
        shadowOf(drawer).performItemClick(7);
        assertEquals("[entrar, listener 5, listener 7, sobre]", eventos.toString());
    }
}
