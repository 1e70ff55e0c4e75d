package unnamed;

/** Parametr zapytania o nazwie :Nazwa (ParamPair), np. kryterium filtra towarów. */
public interface QueryParam {

    String getName();

    Object getValue();
}
