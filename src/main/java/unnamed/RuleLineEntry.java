package unnamed;

import java.util.UUID;

import pl.com.galnolix.utilities.numbers.INumber;

/**
 * Wpis reguły promocji dla jednej pozycji paragonu: numer i UUID pozycji, rola pozycji (rabatowana albo
 * uruchamiająca regułę), rodzaj rabatu, rabat udzielony, wartość rabatu z reguły (kwota albo procent),
 * ilość objęta regułą i kwota żądana (np. limit punktów).
 */
public class RuleLineEntry {

    final int index;
    final UUID uuid;
    final DiscountKind2 kind;
    final ValueType valueType;
    final INumber applied;
    final INumber value;
    final INumber quantity;
    final INumber requested;

    RuleLineEntry(int index, UUID uuid, DiscountKind2 kind, ValueType valueType, INumber applied, INumber value, INumber quantity,
            INumber requested) {
        this.index = index;
        this.uuid = uuid;
        this.kind = kind;
        this.valueType = valueType;
        this.applied = applied;
        this.value = value;
        this.quantity = quantity;
        this.requested = requested;
    }
}
