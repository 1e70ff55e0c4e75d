package unnamed;

/** Program, który zapisał paragon. */
public enum ApplicationType {
    PcPos,
    AndroBiller,
    Unknown
}
