package unnamed;

/** Sygnał już podany: nie ma na co czekać. */
public class ReadySignal implements Signal {
}
