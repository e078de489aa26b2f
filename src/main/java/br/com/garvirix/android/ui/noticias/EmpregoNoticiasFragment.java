package br.com.garvirix.android.ui.noticias;

import br.com.garvirix.android.ui.AbstractNoticiaListFragment;

public class EmpregoNoticiasFragment extends AbstractNoticiaListFragment {
    
    @Override
    public String getTipo() {
        return "emprego";
    }

}
