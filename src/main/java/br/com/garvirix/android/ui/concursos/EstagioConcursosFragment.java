/*
 * Hands the concurso list base fragment the filter value 3.
 */
package br.com.garvirix.android.ui.concursos;

import br.com.garvirix.android.ui.AbstractConcursoFragment;

public class EstagioConcursosFragment extends AbstractConcursoFragment {
    
    @Override
    public int getFiltro() {
        return 3;
    }

}
