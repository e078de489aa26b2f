/*
 * Ties five answer choices, A to E, to view ids, and converts between view id, constant and
 * zero-based position.
 */
package br.com.garvirix.android.library.enumeracao;

import br.com.garvirix.R;

public enum TestesAlternativaEnum {
    A(R.id.AlternativaA),
    B(R.id.AlternativaB),
    C(R.id.AlternativaC),
    D(R.id.AlternativaD),
    E(R.id.AlternativaE);

    private final int resId;

    TestesAlternativaEnum(int resId) {
        this.resId = resId;
    }

    public int getResId() {
        return resId;
    }

    /**
     * Returns null for any id other than the five choice ids, so callers must check the result.
     */
    public static TestesAlternativaEnum getEnumeracaoPorResource(int resId) {

        return (resId == R.id.AlternativaA) ? A :
                (resId == R.id.AlternativaB) ? B :
                        (resId == R.id.AlternativaC) ? C :
                                (resId == R.id.AlternativaD) ? D :
                                        (resId == R.id.AlternativaE) ? E :
                                                null;

    }

    /**
     * Yields A=0 through E=4, matching the declaration order, so C gives 2. The -1 branch is not
     * reached with a non-null argument.
     */
    public static int getPosicaoAlternativa(TestesAlternativaEnum enumAlternativa) {
        return (enumAlternativa.equals(A)) ? 0 :
                (enumAlternativa.equals(B)) ? 1 :
                        (enumAlternativa.equals(C)) ? 2 :
                                (enumAlternativa.equals(D)) ? 3 :
                                        (enumAlternativa.equals(E)) ? 4 : -1;
    }

}
