package br.com.garvirix.android.ui.noticias;

import br.com.garvirix.android.ui.AbstractNoticiaListFragment;

public class PrevistoNoticiasFragment extends AbstractNoticiaListFragment {
    
    @Override
    public String getTipo() {
        return "previsto";
    }

}
