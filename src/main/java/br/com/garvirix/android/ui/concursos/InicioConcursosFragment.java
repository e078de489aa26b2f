/*
 * Hands the concurso list base fragment the filter value 1.
 */
package br.com.garvirix.android.ui.concursos;

import br.com.garvirix.android.ui.AbstractConcursoFragment;

public class InicioConcursosFragment extends AbstractConcursoFragment {

    @Override
    public int getFiltro() {
        return 1;
    }

}
