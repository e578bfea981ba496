// Stands in for the barcode library's result set.
package net.sourceforge.zbar;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SymbolSet extends AbstractCollection<Symbol> {
    private final List<Symbol> mSymbols = new ArrayList<Symbol>();

    /**
     * Adding works in this stub, but zbar's SymbolSet inherits AbstractCollection's add, which
     * throws.
     */
    @Override
    public boolean add(Symbol symbol) {
        return mSymbols.add(symbol);
    }

    @Override
    public Iterator<Symbol> iterator() {
        return mSymbols.iterator();
    }

    @Override
    public int size() {
        return mSymbols.size();
    }
}
