package unnamed;

/**
 * Loads the type list through the owner's service on a worker thread. typeId is passed unchanged
 * to loadTypeList.
 */
class TypeListLoader implements Runnable {
	
	final MonitoringLog owner;
	/**
	 * Zawiera wynikowy obiekt pobierania rekordów.
	 * <br>
	 * Cursor pobranych rekordów.
	 */
	DbCursor result;
	
	/**
	 * Zawiera wyjątek, jeśli wystąpił podczas pobierania.
	 */
	ServiceException error;

	private int typeId = -1;
	private Signal responded = null;

	/**
	 * Tworzy nowy obiekt pobierania listy typów.
	 * @param owner rejestr zdarzeń
	 * @param responded sygnał zakończenia zadania
	 * @param typeId identyfikator typu
	 */
	TypeListLoader(MonitoringLog owner, Signal responded, int typeId) {
		super();
		this.owner = owner;
		this.result = null;
		this.error = null;
		this.typeId = -1;
		this.responded = null;
		this.responded = responded;
		this.typeId = typeId;
	}

	/**
	 * Pobiera listę typów z serwisu.
	 */
	@Override
	public void run() 
	{
		// The signal is sent in finally, so the waiting caller returns whether loading succeeded
		// or failed.
		try {
			this.result = this.owner.service.loadTypeList(typeId);
		} catch (ServiceException u) {
			this.error = u;
		} catch (RuntimeException e) {
			this.error = new ServiceException(e.getMessage(), e);
		} finally {
			// sygnalizuje zakończenie wykonywania zadania
			this.responded.signal();
		}
	}
	
}
