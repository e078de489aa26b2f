/*
 * Hands the concurso list base fragment the filter value 2.
 */
package br.com.garvirix.android.ui.concursos;

import br.com.garvirix.android.ui.AbstractConcursoFragment;

public class ProfessorConcursosFragment extends AbstractConcursoFragment {
    
    @Override
    public int getFiltro() {
        return 2;
    }

}
