package unnamed;

/** Szukanie towarów pozycji po kodach kreskowych: brak, tylko kody długie, także krótkie. */
public enum BarcodeSearchMode {
    Brak,
    TylkoKodyDlugie,
    TakzeKodyKrotkie
}
