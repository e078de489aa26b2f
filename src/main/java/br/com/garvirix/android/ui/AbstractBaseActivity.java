/*
 * A base activity builds the options menu with search, share, editais and external-link items.
 * These work on the NoticiaFragment found by its class-name tag. Notícias open in the
 * fragmentmanager_noticia pane when the layout has one, and otherwise in NoticiaActivity. Each
 * time the menu is prepared, the share message and the editais item are set again from the
 * fragment's current notícia. setMenuVisibility switches the notícia group and invalidates the
 * menu, so onPrepareOptionsMenu runs again with the new state.
 */
package br.com.garvirix.android.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.ShareActionProvider;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import br.com.garvirix.android.R;
import br.com.garvirix.android.ui.noticia.NoticiaFragment;
import br.com.garvirix.api.Noticia;
import br.com.garvirix.util.Base52;

abstract public class AbstractBaseActivity extends AppCompatActivity {

    public static final String TAG = "AbstractBaseActivity";
    public static final String NOTICIA_ID = "noticia_id";
    public static final String NOTICIA_CURRENT = "noticia_current";

    /**
     * Starts false, so the notícia item group stays hidden until setMenuVisibility(true) is
     * called.
     */
    protected boolean mMenuVisibilityNoticia;
    protected ShareActionProvider mShareActionProvider;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.home, menu);

        MenuItem menuPesquisa = menu.findItem(R.id.menu_pesquisa);
        if (menuPesquisa != null) {
            final SearchView searchView = (SearchView) MenuItemCompat.getActionView(menuPesquisa);
            // Only the hint is set on the search view in this method.
            searchView.setQueryHint(getString(R.string.pesquisa_hint));
        }

        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The provider is taken from each menu prepared with the share item, since an invalidated
        // menu is rebuilt with a new one. Until then it stays null, and setShareMessage does nothing.
        MenuItem shareItem = menu.findItem(R.id.menu_compartilhar);
        if (shareItem != null) {
            mShareActionProvider = (ShareActionProvider) MenuItemCompat.getActionProvider(shareItem);
        }

        // Driven by setMenuVisibility, which invalidates the menu so this method runs again.
        // It comes first, since it sets every item of the group, editais included.
        menu.setGroupVisible(R.id.menu_grupo_tablet_noticia, mMenuVisibilityNoticia);

        MenuItem menuItem = menu.findItem(R.id.menu_editais);
        NoticiaFragment fragment = (NoticiaFragment) getSupportFragmentManager().findFragmentByTag(NoticiaFragment.class.getName());

        // A notícia filled before the share item existed gets its message now.
        if (fragment != null && fragment.getCurrentNoticia() != null) {
            setShareMessage(fragment.getCurrentNoticia());
        }

        if (menuItem != null && fragment != null) {
            Noticia noticia = fragment.getCurrentNoticia();

            try {
                // Shown only when the notícia has at least one anexo. A null notícia or a null
                // anexos list throws NullPointerException, which is caught so the item is hidden.
                menuItem.setVisible(noticia.anexos.size() > 0);
            } catch (NullPointerException e) {
                menuItem.setVisible(false);
            }
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret;
        // Both handled items return true even when they did nothing, so the event counts as
        // consumed. Every other item goes to the superclass.
        switch (item.getItemId()) {
            case R.id.menu_editais:
                ret = openEditais();
                break;
            case R.id.menu_externo:
                ret = openExterno();
                break;
            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }

        return ret;
    }

    protected void openNoticia(int idNoticia) {
        // The pane container's presence is what tells the tablet layout from the phone layout.
        if (findViewById(R.id.fragmentmanager_noticia) != null) {
            Log.d(TAG, String.format("openNoticia() - Tablet: id=%d", idNoticia));

            Bundle bundle = new Bundle();
            bundle.putInt(NOTICIA_ID, idNoticia);

            Fragment detailFrag = new NoticiaFragment();
            detailFrag.setArguments(bundle);

            // The fragment is tagged with its class name, which is the tag every findFragmentByTag
            // in this class looks for. Because it is kept off the back stack, Back leaves the
            // activity instead of undoing the swap.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragmentmanager_noticia, detailFrag, detailFrag.getClass().getName())
                    .disallowAddToBackStack()
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                    .commit();
        } else {
            Intent intent = new Intent(this, NoticiaActivity.class);
            intent.putExtra(NOTICIA_ID, idNoticia);
            startActivity(intent);
        }
    }

    /**
     * Abrir notícia externa.
     *
     * @return Chamada realizada ou não, caso não, deve fazer o active chamar o seu método padrão.
     */
    protected boolean openExterno() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(NoticiaFragment.class.getName());
        if (fragment != null) {
            Noticia noticia = ((NoticiaFragment) fragment).getCurrentNoticia();
            if (noticia != null) {
                // Hands the notícia's address to whichever app handles ACTION_VIEW. With no
                // fragment or no current notícia nothing opens, but the call still counts as
                // handled.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(noticia.uri));
                startActivity(intent);
            }
        }

        return true;
    }

    /**
     * Abrir o PDF presente no anexos das notícias.
     *
     * @return Chamada realizada ou não, caso não, deve fazer o active chamar o seu método padrão.
     */
    protected boolean openEditais() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(NoticiaFragment.class.getName());

        if (fragment != null) {
            NoticiaFragment noticiaFragment = (NoticiaFragment) fragment;

            if (noticiaFragment.getCurrentNoticia() != null) {
                final Noticia noticia = noticiaFragment.getCurrentNoticia();

                // The popup hangs from the editais item's view. Each anexo becomes an item whose
                // id is the anexo id and whose order is its position in the list.
                PopupMenu popup = new PopupMenu(this, findViewById(R.id.menu_editais));
                int cod = 0;
                int grupo = 1;
                for (Noticia.Anexo anexo : noticia.anexos) {
                    popup.getMenu().add(grupo, anexo.id, cod++, anexo.titulo);
                }

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        // The clicked item is matched back to its anexo by id, and when two anexos
                        // share an id the first one wins. The PDF viewer gets the anexo's address
                        // as data and its title as the description.
                        for (Noticia.Anexo anexo : noticia.anexos) {
                            if (anexo.id == menuItem.getItemId()) {
                                Intent pdf = new Intent(AbstractBaseActivity.this, PDFViewerActivity.class);

                                pdf.setAction(Intent.ACTION_VIEW);
                                pdf.setData(Uri.parse(anexo.uri));
                                pdf.putExtra(PDFViewerActivity.INTENT_DESCRICAO, anexo.titulo);

                                startActivity(pdf);

                                return true;
                            }
                        }
                        return false;
                    }
                });

                popup.show();
            }
        }

        return true;
    }

    /**
     * Chamada para alterar a mensagem de compartilhamento quando a notícia é alterada.
     *
     * @param noticia Notícia usada para criar a mensagem.
     */
    public void setShareMessage(Noticia noticia) {
        if (mShareActionProvider != null) {
            // The share text is the title, a space, and the short-link prefix followed by the
            // Base52 code of the notícia id. Without a provider, which only onPrepareOptionsMenu
            // sets, nothing changes.
            String encurtador = Base52.base52_encode(noticia.id);

            String link = " http://short.example/" + encurtador;

            String noticiaTexto = noticia.titulo + link;

            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT, noticiaTexto);

            mShareActionProvider.setShareIntent(shareIntent);
        }
    }

    public void setMenuVisibility(boolean visibility) {
        mMenuVisibilityNoticia = visibility;
        // Invalidating the menu makes onPrepareOptionsMenu run again, and that method applies the
        // new visibility.
        supportInvalidateOptionsMenu();
    }

}
