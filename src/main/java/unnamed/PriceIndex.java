package unnamed;

/** Cenniki towarów listy dokumentu dostawy; cenę pozycji dostawy daje DeliveryContext (przekazuje się null). */
public interface PriceIndex {
}
