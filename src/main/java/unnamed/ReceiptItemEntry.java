package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Pozycja dokumentu eksportu: a pozycja, b informacje lojalnościowe, c atrybuty pozycji,
 * d powiązanie wielu pozycji, e powiązanie z pozycją nadrzędną f, g partie bez czyszczenia,
 * h kod kreskowy (albo grupa GTU), j identyfikator pozycji kasy, k powiązanie z pozycją kasy.
 */
public class ReceiptItemEntry {
    public InvoiceItem a;
    public List<LoyaltyInfo> b = new ArrayList<>();
    public List<ExtraAttribute> c = new ArrayList<>();
    public ExtraAttribute d;
    public ExtraAttribute e;
    public InvoiceItem f;
    public boolean g;
    public String h;
    public Integer j;
    public PosItemLink k;
}
