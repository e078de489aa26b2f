/*
 * Shows a drawer list built from two sources: a menu XML resource named by attributes, parsed into
 * a main section with an optional header, and sections of items added in code, each shown under
 * its key as a header row. fillDrawer flattens these into the adapter, whose getView draws header
 * and item rows from one layout by toggling two text views. Clicks update the checked id when a
 * choice mode is set and go to the selection listener, which can stop the item's own event by
 * returning true. Items from addItem appear only after fillDrawer or update.
 */
package br.com.garvirix.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;

import br.com.garvirix.R;

import org.xmlpull.v1.XmlPullParser;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;

public class DrawerListView extends ListView implements ListView.OnItemClickListener {

    /**
     * Main-section items parsed from the menu resource; update() rebuilds them.
     */
    private final LinkedList<DrawerItem> mSeparadorPrincipal = new LinkedList<DrawerItem>();
    /**
     * Sections keyed by header text; LinkedHashMap keeps the order in which addItem first saw each
     * key.
     */
    private final LinkedHashMap<String, LinkedList<DrawerItem>> mSeparadores = new LinkedHashMap<String, LinkedList<DrawerItem>>();
    private String mDescricaoSeparadorPrincipal;

    private DrawerAdapter mDrawerAdapter;
    private OnMenuItemSelectedListener mOnMenuItemSelected;
    private int mResourceMenuPrincipal = -1;
    private int mResourceLayoutItems = R.layout.menu_drawer_item;
    /**
     * Id of the checked item, 0 until set; the adapter draws it only when a choice mode is set.
     */
    private int mIdChoiceSelected;

    public DrawerListView(Context context) {
	super(context);

	// With no attributes there is no menu resource or main header, so the list starts empty.
	initDrawer();
	mResourceMenuPrincipal = -1;
    }

    public DrawerListView(Context context, AttributeSet attrs) {
	super(context, attrs);

	// Attributes are read before initDrawer because parsing and filling use them; indexes 0, 1, 2
	// follow this array, and missing ones fall back to -1, null and the default item layout.
	final TypedArray ta = context.obtainStyledAttributes(attrs,
		new int[]{R.attr.menuResource, R.attr.menuSeparador,
			R.attr.layoutItemsResource});
	mResourceMenuPrincipal = ta.getResourceId(0, -1);
	mDescricaoSeparadorPrincipal = ta.getString(1);
	mResourceLayoutItems = ta.getResourceId(2, R.layout.menu_drawer_item);
	ta.recycle();

	initDrawer();
    }

    public DrawerListView(Context context, AttributeSet attrs, int defStyle) {
	super(context, attrs, defStyle);

	final TypedArray ta = context.obtainStyledAttributes(attrs,
		new int[]{R.attr.menuResource, R.attr.menuSeparador,
			R.attr.layoutItemsResource});
	mResourceMenuPrincipal = ta.getResourceId(0, -1);
	mDescricaoSeparadorPrincipal = ta.getString(1);
	mResourceLayoutItems = ta.getResourceId(2, R.layout.menu_drawer_item);
	ta.recycle();

	initDrawer();
    }

    // INICIALIZADORES
    // -----------------------------------------------------------------------------------------------------------------

    private void initDrawer() {
	setOnItemClickListener(this);

	// The adapter must exist before initMenuPrincipalItems and fillDrawer, which add rows to it.
	mDrawerAdapter = new DrawerAdapter();
	setAdapter(mDrawerAdapter);

	initMenuPrincipalItems();
	fillDrawer();

	setDividerHeight(0);
	setDivider(null);
    }

    private void initMenuPrincipalItems() {
	// Only a positive resource id is parsed; -1 means no menu.
	if (mResourceMenuPrincipal > 0) {
	    XmlResourceParser xml = null;
	    try {
		xml = getContext().getResources().getXml(mResourceMenuPrincipal);

		// The first next() moves past the start of the document; the loop then visits every event
		// up to its end.
		xml.next();
		int eventType = xml.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
		    if (eventType == XmlPullParser.START_TAG && xml.getName().equals("item")) {
			String textId = xml.getAttributeValue("http://schemas.android.com/apk/res/android", "title");
			String resId = xml.getAttributeValue("http://schemas.android.com/apk/res/android", "id");

			// The id attribute is expected as '@' followed by decimal digits; any parse or lookup
			// error ends the loop, keeping items already added, and the items get no click
			// listener.
			mSeparadorPrincipal.add(new DrawerItem(Integer.valueOf(
				resId.replace("@", "")), resourceIdToString(textId), null));
		    }
		    eventType = xml.next();
		}
	    } catch (Exception ignored) {
	    } finally {
		if (xml != null) {
		    xml.close();
		}
	    }
	}
    }

    void fillDrawer() {
	// Rows are rebuilt from scratch; with header H, main items m1, m2 and sections {A:[x], B:[]},
	// the rows are H, m1, m2, A, x, and B is left out as empty.
	mDrawerAdapter.clear();
	if (mDescricaoSeparadorPrincipal != null) {
	    mDrawerAdapter.add(new DrawerItem(mDescricaoSeparadorPrincipal));
	}

	for (final DrawerItem drawerItem : mSeparadorPrincipal) {
	    mDrawerAdapter.add(drawerItem);
	}

	for (final Map.Entry<String, LinkedList<DrawerItem>> separador : mSeparadores.entrySet()) {
	    if (separador.getValue().size() > 0) {
		mDrawerAdapter.add(new DrawerItem(separador.getKey()));

		for (final DrawerItem drawerItem : separador.getValue()) {
		    mDrawerAdapter.add(drawerItem);
		}
	    }
	}
    }

    public void update() {
	// Main items are cleared and re-read from the XML, while sections from addItem stay and are
	// shown again.
	mSeparadorPrincipal.clear();

	mDrawerAdapter.clear();
	initMenuPrincipalItems();
	fillDrawer();
    }

    // API -----------------------------------------------------------------------------------------------------------------------------------------

    /**
     * Adiciona um item no drawer
     * 
     * @param separador
     *            Separado do menu para o item ser incluso
     * @param drawerItem
     *            Item a ser incluso
     * @return if <tt>true</tt> adicionado caso contrario nao
     */
    public boolean addItem(String separador, DrawerItem drawerItem) {
	LinkedList<DrawerItem> separadorItem;
	// A section is created on first use, even if the item is then rejected.
	if (!mSeparadores.containsKey(separador)) {
	    separadorItem = new LinkedList<DrawerItem>();
	    mSeparadores.put(separador, separadorItem);
	} else {
	    separadorItem = mSeparadores.get(separador);
	}

	// Ids must be unique only within a section; the same id may appear in another one.
	for (final DrawerItem item : separadorItem) {
	    if (drawerItem.id == item.id) {
		return false;
	    }
	}

	separadorItem.add(drawerItem);
	return true;
    }

    /**
     * Define o evento executado quando um item do menu de seleciona
     * 
     * @param mOnMenuItemSelected
     *            Evento executado a ser executado
     */
    public void setOnMenuItemSelected(OnMenuItemSelectedListener mOnMenuItemSelected) {
	this.mOnMenuItemSelected = mOnMenuItemSelected;
    }

    /**
     * Define o recurso XML para cada item do menu
     * 
     * @param res
     *            Recurso XML
     */
    public void setResourceLayoutItems(int res) {
	mResourceLayoutItems = res;
	invalidateViews();
    }

    /**
     * Define o ID do item do menu selecionado
     * 
     * @param id
     *            ID do item selecionado
     */
    public void setSelectedItemId(int id) {
	mIdChoiceSelected = id;
	// The adapter compares this id with each row's id when the rows are drawn again.
	invalidateViews();
    }

    /**
     * Define o item do menu selecionado partindo da sua posicao
     * 
     * @param position
     *            Posicao do item selecionado
     */
    public void setSelectedItemPosition(int position) {
	// The position is turned into that row's id, so the checked row follows the item rather than
	// its position.
	setSelectedItemId(getItem(position).id);
    }

    /*
     * IMPLEMENTACOES ----------------------------------------------------------------------------------------------------------------------------------------
     */

    @Override
    public void onItemClick(AdapterView<?> adapterView, View convertView, int position, long id) {
	final DrawerItem item = mDrawerAdapter.getItem(position);
	if (getChoiceMode() != CHOICE_MODE_NONE) {
	    mIdChoiceSelected = item.id;
	    invalidateViews();
	}

	if (mOnMenuItemSelected != null) {
	    // With a listener, header rows trigger nothing; for other rows the item's own event runs
	    // only when the listener returns false.
	    if (!item.isSeparador()
		    && !mOnMenuItemSelected.onMenuItemSelected(item, position)
		    && item.event != null) {
		item.event.onMenuItemClick();
	    }
	} else {
	    // Without a listener the item's event runs directly; header rows never have one, as their
	    // constructor sets none.
	    if (item.event != null) {
		item.event.onMenuItemClick();
	    }
	}
    }

    // AUXILIARES -------------------------------------------------------------------------------------------------------------------------------------

    private String resourceIdToString(String textId) {
	// A title containing '@' is treated as a string resource: the '@' is removed and the rest
	// parsed as a decimal id; other titles are used as written.
	if (textId.contains("@")) {
	    String idTexto = textId.replace("@", "");
	    textId = getResources().getString(Integer.valueOf(idTexto));
	}
	return textId;
    }

    public DrawerItem getItem(int position) {
	// Returns null when the list has no rows.
	return (mDrawerAdapter.getCount() > 0) ? mDrawerAdapter.getItem(position) : null;
    }

    public int getItemSelected() {
	return mIdChoiceSelected;
    }

    // CLASSES AUXILIARES
    // ------------------------------------------------------------------------------------------------------------------------------------

    private class DrawerAdapter extends ArrayAdapter<DrawerItem> {

	public DrawerAdapter() {
	    super(DrawerListView.this.getContext(), android.R.id.text1);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	    // A row is inflated only when no recycled view is given; the layout must contain
	    // android.R.id.text1, a CheckedTextView in a choice mode, and R.id.drawerItemSeparador.
	    if (convertView == null) {
		LayoutInflater layoutInflater = (LayoutInflater) getContext()
			.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		convertView = layoutInflater.inflate(mResourceLayoutItems, null);
	    }

	    DrawerItem item = getItem(position);
	    // Both branches set both views' visibility, because a recycled view may last have shown
	    // the other kind of row.
	    if (item.isSeparador()) {
		convertView.findViewById(android.R.id.text1).setVisibility(View.GONE);
		TextView separador = (TextView) convertView.findViewById(R.id.drawerItemSeparador);
		separador.setVisibility(View.VISIBLE);
		separador.setText(item.separador);
	    } else {
		TextView itemMenu = (TextView) convertView.findViewById(android.R.id.text1);
		itemMenu.setVisibility(View.VISIBLE);
		if (getChoiceMode() != CHOICE_MODE_NONE) {
		    if (mIdChoiceSelected == item.id) {
			((CheckedTextView) itemMenu).setChecked(true);
		    } else {
			((CheckedTextView) itemMenu).setChecked(false);
		    }
		}
		convertView.findViewById(R.id.drawerItemSeparador).setVisibility(View.GONE);
		itemMenu.setText(item.title);
	    }
	    return convertView;
	}
    }

    // Item do menu
    public static class DrawerItem {
	public int id;
	public String title;
	/**
	 * A non-null separador marks a header row; id, title and event keep their defaults there.
	 */
	private String separador;
	private OnMenuItemClickListener event;

	public DrawerItem(int id, String title, OnMenuItemClickListener event) {
	    this.id = id;
	    this.title = title;
	    this.event = event;
	}

	public DrawerItem(String separador) {
	    this.separador = separador;
	}

	public boolean isSeparador() {
	    return (separador != null);
	}
    }

    // Interface do evento OnClick/OnClick do item do menu
    public interface OnMenuItemClickListener {
	void onMenuItemClick();
    }

    public static abstract class OnMenuItemSelectedListener {
	// Se for preciso voltar true se nao tiver executara onMenuItemClick do
	// DrawerItem
	public abstract boolean onMenuItemSelected(DrawerItem drawerItem, int position);
    }
}
