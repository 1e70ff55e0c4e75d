package unnamed;

/** Opcje eksportu dokumentu kasy do zaplecza (ExchangeService.exportDocument); zaplecze to baza kasy, więc bez ustawień. */
public class ExportOptions {
}
