package unnamed;

/**
 * Runs the event query through the owner's service on a worker thread. The caller reads result or
 * error only after the signal.
 */
class EventFetchTask implements Runnable {
	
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

	private EventQuery request = null;
	private Signal responded = null;

	/**
	 * Tworzy nowy obiekt pobierania zdarzeń monitoringu.
	 * @param owner rejestr zdarzeń
	 * @param responded sygnał zakończenia zadania
	 * @param request filtry zapytania
	 */
	EventFetchTask(MonitoringLog owner, Signal responded, EventQuery request) {
		super();
		this.owner = owner;
		this.result = null;
		this.error = null;
		this.request = null;
		this.responded = null;
		this.responded = responded;
		this.request = request;
	}

	/**
	 * Pobiera zdarzenia z serwisu.
	 */
	@Override
	public void run() 
	{
		// Converts the query the same way as MonitoringLog.queryEvents: null arrays become empty
		// arrays and a missing value change type becomes -1.
		try {
			if (this.request != null) {
				MonitoringType[] v = this.request.getAppTypes();
				int [] applTypes = new int[0];
				if (v != null) {
					applTypes = new int[v.length];
					for (int i = 0; i < v.length; i++)
						applTypes[i] = v[i].getId();
				}
				Currency[] u = this.request.getCurrencies();
				if (u == null)
					u = new Currency[0];
				v = this.request.getModuleTypes();
				int[] modules = new int[0];
				if (v != null) {
					modules = new int[v.length];
					for (int i = 0; i < v.length; i++)
						modules[i] = v[i].getId();
				}
				v = this.request.getOperationTypes();
				int[] operations = new int[0];
				if (v != null) {
					operations = new int[v.length];
					for (int i = 0; i < v.length; i++)
						operations[i] = v[i].getId();
				}
				int valChangeType = this.request.getValChangeType() == null ? -1 : this.request.getValChangeType().getId();
				this.result = this.owner.service.findEvents(this.request.getPosId(),
						this.request.getOperatorId(),
						applTypes, this.request.getFilterText(), valChangeType,
						modules, operations, u);
			} else {
				// wykonuje zapytanie bez filtrów
				this.result = this.owner.service.findEvents(null, null, new int[0], null, -1,
						new int[0], new int[0], null);
			}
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
