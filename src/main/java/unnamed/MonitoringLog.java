package unnamed;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import pl.com.galnolix.pos72db.MonitoringDb;
import pl.com.galnolix.utilities.numbers.INumber;

/**
 * Rejestr zdarzeń w monitoringu.
 */
public class MonitoringLog implements TypeRegistry, EventLog {

	/**
	 * Set only by the service constructor. The worker tasks reach the data through it, while
	 * direct mode uses connectionSource and isDbMode instead.
	 */
	MonitoringService service;

	// źródło połączeń z bazą danych
	private DbConnectionSource connectionSource; 

	// rejestr danych układu
	private ArrayList applTypes = new ArrayList();
	/**
	 * In-memory type caches, filled by loadTypes and extended by registerTypes. Only these lists
	 * answer getTypes and findType.
	 */
	private ArrayList operationTypes = new ArrayList();
	private ArrayList moduleTypes = new ArrayList();
	private ArrayList tableNames = new ArrayList();
	private ArrayList valChangeTypes = new ArrayList();
	
    /**
     * defaultFor(-1) stands in for a missing PosId or OperatorId, and this provider is passed on
     * to every MonitoringDb call.
     */
    DefaultValueProvider defaultNumber = AccountResolver.getInstance();
	
	// ustawienia rejestru zdarzeń
	private boolean isDbMode = false; // true - obsługa przy pomocy połączenia z bazą danych
	private boolean tablesExist = false; // true - tabele monitoringu istnieją

	// ----------------------------------------------- MonitoringLog -----
	
	/**
	 * Tworzy nową instancję rejestru zdarzeń.
	 * Operacje na danych wykonywane przez serwis w oddzielnym wątku.
	 * 
	 * @param service serwis do zapisu zdarzeń
	 * @throws ServiceException gdy nie udało się odczytać listy typów
	 */
	public MonitoringLog(MonitoringService service) throws ServiceException {
		super();
		this.service = service;
		
		// In service mode this starts a worker thread and blocks until the type list is read.
		loadTypes();
	}

	/**
	 * Tworzy nową instancję rejestru zdarzeń.
	 * Zapisywanie zdarzeń wykonywane bezpośrednio z użyciem podanego połączenia.
	 * 
	 * @param connectionSource źródło połączeń z bazą danych
	 * @throws ServiceException
	 */
	public MonitoringLog(DbConnectionSource connectionSource) throws ServiceException {
		super();
		this.connectionSource = connectionSource; // użyto połączenia bezpośredniego
		this.isDbMode = true;
		try {
			// wymagane przez blok catch
			if (false) {
				throw (DbException) null;
			}
			// przygotowuje tabele monitoringu
			EventTable.ensureTable( // tabela EventTable
					this.connectionSource.openConnection(), true);
			EventValueTable.ensureTable( // tabela EventValueTable
					this.connectionSource.openConnection(), true);
			TypeTable.ensureTable( // tabela TypeTable
					this.connectionSource.openConnection(), true);
			ValueChangeTable.ensureTable( // tabela ValueChangeTable
					this.connectionSource.openConnection(), true); 
			
			// The non-short-circuit & calls every exists(). The result is true only when all four
			// tables exist.
			this.tablesExist = EventTable.exists()
				& EventValueTable.exists()
				& TypeTable.exists()
				& ValueChangeTable.exists();
			if (!this.tablesExist)
				throw new ServiceException("Tabele monitoringu nie istnieją w bazie");
				
			// Types are read only after the tables are confirmed.
			loadTypes();
		} catch (DbException e) {
			throw new ServiceException(e.getMessage(), e);
		}
	}
	
	// ----------------------------------------------- checkTables -----

	/**
	 * Sprawdza, czy tabele monitoringu istnieją w bazie.
	 * 
	 * @param connectionSource źródło połączeń z bazą danych
	 * @return true, jeśli tabele monitoringu istnieją w bazie
	 */
	public static boolean checkTables(DbConnectionSource connectionSource) {
		// Stays false when a DbException occurs. Other exceptions are not caught here and
		// propagate.
		boolean result = false;
		try {
			// wymagane przez blok catch
			if (false) {
				throw (DbException) null;
			}
			// przygotowuje tabele monitoringu
			EventTable.ensureTable( // tabela EventTable
					connectionSource.openConnection(), true);
			EventValueTable.ensureTable( // tabela EventValueTable
					connectionSource.openConnection(), true);
			TypeTable.ensureTable( // tabela TypeTable
					connectionSource.openConnection(), true);
			ValueChangeTable.ensureTable( // tabela ValueChangeTable
					connectionSource.openConnection(), true); 
			
			result = EventTable.exists()
				& EventValueTable.exists()
				& TypeTable.exists()
				& ValueChangeTable.exists();
				
		} catch (DbException e) {
			// jeśli coś poszło nie tak, tabele nie istnieją
		}
		return result;
	}
	
	// ----------------------------------------------- loadTypes --------------------------------------
	private void loadTypes() throws ServiceException {

		DbCursor cursor = null;
		// Both modes pass the same -1 filter.
		if (this.isDbMode) {
			// opcja wykonywania bezpośrednio
			cursor = loadTypeRecords(-1);
		} else {			
			// opcja wykonywania w osobnym wątku
			try {
				WaitHandle wait = AppContext.createWaitHandle();
				TypeListLoader runnable = new TypeListLoader(this, wait, -1);
				new Thread(runnable).start();			
				// The task signals in its finally block, so this returns even when the task
				// failed. Its error is then rethrown and wrapped.
				wait.await();
				if (runnable.error != null)
					throw runnable.error;
				cursor = runnable.result;
			} catch (Exception e) {
				throw new ServiceException(
						"Błąd odczytu listy typów.", e);
			}
		}
		
		// przetwarza uzyskaną listę typów na obiekty
		try {
			if (cursor != null) {
				while (cursor.hasNext()) {
					DataRecord item = cursor.next();
					int itemType = item.getInteger("Type");
					int itemId = item.getInteger("TypeId");
					// Rows whose TypeValue is null or empty are skipped, and unknown Type codes
					// are ignored.
					if (itemType == 1) {
						// typ aplikacji
						String value = item.getString("TypeValue");
						String category = item.getString("TypeCategory");
						if (value != null && !value.isEmpty()) {
							MonitoringType applType = MonitoringTypes.create(itemId, value,
									category);
							applTypes.add(applType);
						}
					} else if (itemType == 2) {
						// typ modułu
						String value = item.getString("TypeValue");
						if (value != null && !value.isEmpty()) {
							String[] parts = {"", ""};
							// Module values use the "name;description" form written by
							// describeModuleType. For example, "Pos;Sales" gives "Pos" and
							// "Sales". Segments after the second are ignored, and a value without
							// ";" gets an empty description.
							if (value.contains(";")) {
								parts = value.split(";", -1);
							} else {
								parts[0] = value;
								parts[1] = "";
							}
							MonitoringType moduleType = MonitoringTypes.create(itemId, parts[0], parts[1],
									"");
							moduleTypes.add(moduleType);
						}
					} else if (itemType == 3) {
						// typ operacji
						String value = item.getString("TypeValue");
						String category = item.getString("TypeCategory");
						if (value != null && !value.isEmpty()) {
							MonitoringType operationType = MonitoringTypes.create(itemId, value,
									category,
									"", "", null);
							operationTypes.add(operationType);
						}
					} else if (itemType == 4) {
						// typ tabeli
						String value = item.getString("TypeValue");
						if (value != null && !value.isEmpty()) {
							MonitoringType tableType = MonitoringTypes.create(itemId, value);
							tableNames.add(tableType);
						}
					} else if (itemType == 5) {
						// typ zmiany wartości
						String value = item.getString("TypeValue");
						if (value != null && !value.isEmpty()) {
							MonitoringType valChangeType = MonitoringTypes.createNamed(itemId, value, "");
							valChangeTypes.add(valChangeType);
						}
					}
				}
				cursor.close();
			}
			
		} catch (Exception e) {
			throw new ServiceException(
					"Błąd odczytu listy typów.", e);
		}
	}
	
	// ----------------------------------------------- registerTypes -----

	@Override
	public int registerTypes(final MonitoringType[] applTypes, final MonitoringType[] operationTypes,
			final MonitoringType[] moduleTypes, final MonitoringType[] tableTypes,
			final MonitoringType[] valChangeTypes)
	throws MonitoringException {
		// Returns how many types were new, compared by contains (equals). For example, three types
		// of which one is already cached give 2. A type repeated within one array is added and
		// counted once.
		int changes = 0;
				
		// przygotowuje kopie typów dodawanych do rejestru
		ArrayList records = new ArrayList();
		try
		{
			// typy aplikacji
			for (MonitoringType type : applTypes) {
				// The cache is updated before saving. If the save throws, the added types stay
				// cached, and a later call with them counts no change.
				if (!this.applTypes.contains(type)) {
					// dodaje do listy
					this.applTypes.add(type);
					// przygotowuje rekord danych
					records.add(toRecord(type));
					changes += 1;
				}
			}
			
			// typy operacji
			for (MonitoringType type : operationTypes) {
				if (!this.operationTypes.contains(type)) {
					// dodaje do listy
					this.operationTypes.add(type);
					// przygotowuje rekord danych
					records.add(toRecord(type));
					changes += 1;
				}
			}
			
			// typy modułów
			for (MonitoringType type : moduleTypes) {
				if (!this.moduleTypes.contains(type)) {
					// dodaje do listy
					this.moduleTypes.add(type);
					// przygotowuje rekord danych
					records.add(toRecord(type));
					changes += 1;
				}
			}
			
			// typy tabel
			for (MonitoringType type : tableTypes) {
				if (!this.tableNames.contains(type)) {
					// dodaje do listy
					this.tableNames.add(type);
					// przygotowuje rekord danych
					records.add(toRecord(type));
					changes += 1;
				}
			}
			
			// typy zmian wartości
			for (MonitoringType type : valChangeTypes) {
				if (!this.valChangeTypes.contains(type)) {
					// dodaje do listy
					this.valChangeTypes.add(type);
					// przygotowuje rekord danych
					records.add(toRecord(type));
					changes += 1;
				}
			}
			
			// zapisuje rekordy typów w źródle danych
			if (this.isDbMode) {
				// opcja wykonywania bezpośrednio
				saveRecords((DataRecord[]) records.toArray(
						new DataRecord[records.size()]));
			} else {			
				// opcja wykonywania w osobnym wątku
				WaitHandle wait = AppContext.createWaitHandle();
				SaveRecordsTask runnable = new SaveRecordsTask(this,
						wait, (DataRecord[]) records.toArray(
								new DataRecord[records.size()]));
				new Thread(runnable).start();			
				wait.await();
				if (runnable.error != null)
					throw runnable.error;
			}
			
		} catch (Exception e) {
			throw new MonitoringException(
					"Błąd podczas inicjowania typów w źródle.", e);
		}
		return changes;
	}

	// ----------------------------------------------- logEvent -----

	@Override
	public void logEvent(final MonitoringEvent event) throws MonitoringException {

		try {
			// przygotowuje mapę wartości dla nowego rekordu zdarzenia
	        DataMapBuilder data = new DataMapBuilder();
	        // A null PosId or OperatorId is replaced by the provider's default.
	        data.put("PosId", event.getPosId() == null ? 
	        		defaultNumber.defaultFor(-1) : event.getPosId()); 
	        data.put("OperatorId", event.getOperatorId() == null ? 
	        		defaultNumber.defaultFor(-1) : event.getOperatorId());	        
	        data.put("AppTypeId", event.getAppType().getId());
	        data.put("ModuleTypeId", event.getModuleType().getId());
	        data.put("OperationTypeId", event.getOperationType().getId());
	        data.put("OperationTime", event.getTime().toDate());
	        // Only the first 255 characters are kept. For example, a 300-character description
	        // loses its last 45.
	        data.put("AdditionalDesc", event.getDescription().length() > 255 ? 
        		event.getDescription().substring(0, 255) : event.getDescription());
	        // ModTableType is read only together with a ModItemId, and must then be non-null.
	        if (event.getModItemId() != null) {
		        data.put("ModItemId", event.getModItemId().toString());
		        data.put("ModTableTypeId", event.getModTableType().getId());
		    }
	        data.put("LastUpdate", (Date) null);
            
            // zapisuje zdarzenie          
            int opId = -1;
			if (this.isDbMode) {
				// opcja bezpośrednia od razu zwraca wygenerowane ID
				opId = insertRecord(data); 
			} else {
				// opcja zapisu w osobnym wątku wymaga czekania jeśli nastąpi modyfikacja wartości
				// w celu przekazania zwróconego ID
				WaitHandle wait = AppContext.createWaitHandle();
	            InsertEventTask runnable = new InsertEventTask(this, data, wait);
	            new Thread(runnable).start();
				// Only value changes need the generated id as OperationId, so only they wait.
				// Other events are not awaited, and an error in their thread is not reported here.
				if (event.getAction() == EventAction.ChangeValue) {
					wait.await();
					if (runnable.error != null)
						throw runnable.error;
					opId = runnable.result;
				}
			}
            
            // opId stays -1 unless it was set above. It is read only in this branch, where both
            // modes have set it.
            if (event.getAction() == EventAction.ChangeValue) {
            	// jeśli zawiera zmiany wartości
            	ArrayList valueChanges = event.getValueChanges().getItems();
            	for (Iterator it = valueChanges.iterator(); it.hasNext(); ) {
            		ValueChange vc = (ValueChange) it.next();
                    DataMapBuilder data1 = new DataMapBuilder();
                    data1.put("OperationId", opId); 
                    data1.put("ValChangeTypeId", vc.getChangeType().getId());
                    data1.put("LastUpdate", (Date) null);
                    // Number changes are saved with the flag false, text changes with true. Other
                    // kinds produce no row.
                    if (vc.getKind() == ValueKind.Number) {
                        data1.put("ValueBefore", ((INumber) vc.getValueBefore()).asBigDecimal());
                        data1.put("ValueAfter", ((INumber) vc.getValueAfter()).asBigDecimal());
                        writeRecord(data1, false);
                    } else if (vc.getKind() == ValueKind.Text) {
                		String valBefore = (String) vc.getValueBefore();
                		String valAfter = (String) vc.getValueAfter();
                        // Text values are cut to 255 characters, like the description.
                        data1.put("ValueBefore", valBefore.length() > 255 ? valBefore.substring(0, 255) : valBefore);
                        data1.put("ValueAfter", valAfter.length() > 255 ? valAfter.substring(0, 255) : valAfter);
                        writeRecord(data1, true);
                	}
            	}
           }
            
		} catch (Throwable e) {
			throw new MonitoringException(
					"Błąd podczas zapisywania zdarzenia w monitoringu.", e);
		}
	}
	
	/**
	 * Zapisuje podany rekord w źródle danych.
	 * Obsługuje bezpośrednie zapisywanie lub w osobnym wątku,
	 * zależnie od ustawień rejestru.
	 * 
	 * @param record rekord do zapisania
	 * @param isNew true dla zmiany wartości tekstowej
	 * @throws DbWriteException
	 * @throws ServiceException
	 */
	private void writeRecord(DataRecord record, boolean isNew)
	throws DbWriteException, ServiceException {
		// zapisuje dane
		if (this.isDbMode) {
			// opcja wykonywania bezpośrednio
			writeRecordDirect(record, isNew);
		} else {			
			// opcja wykonywania w osobnym wątku
			WaitHandle wait = AppContext.createWaitHandle();
			WriteRecordTask runnable = new WriteRecordTask(this, record,
					isNew, wait);
			new Thread(runnable).start();			
			wait.await();
			if (runnable.error != null)
				throw runnable.error;
		}

	}

	// ----------------------------------------------- fetchEvents ---

	@Override
	public MonitoringEvent[] fetchEvents(final EventQuery query) throws MonitoringException {
		
		try {
			// wykonuje zapytanie bazodanowe
			DbCursor rs = null;
			if (this.isDbMode) {
				// opcja wykonywania bezpośrednio, przekazuje filtry zapytania
				rs = queryEvents(query);
			} else {			
				// opcja wykonywania w osobnym wątku, przekazuje filtry zapytania
				WaitHandle wait = AppContext.createWaitHandle();
				EventFetchTask runnable = new EventFetchTask(this, wait, query);
				new Thread(runnable).start();			
				wait.await();
				if (runnable.error != null)
					throw runnable.error;
				rs = runnable.result;
			}

			// konwertuje uzyskane rekordy na zdarzenia monitoringu
			MonitoringEvent[] events = MonitoringTypes.readEvents(rs,
					defaultNumber, this);
			// Closed after readEvents has consumed it, and before filtering.
			rs.close();
			
			// filtruje zdarzenia według zapytania, jeśli zostało podane
			MonitoringEvent[] result = events;
			// The query also filters the fetched events in memory. A null filter result keeps the
			// unfiltered events.
			if (query != null) {
				MonitoringEvent[] filtered = query.filter(events);
				if (filtered != null)
					result = filtered;
			}
			return result;
		} catch (Throwable e) {
			throw new MonitoringException(
					"Błąd podczas pobierania zdarzeń monitoringu.", e);
		}
	}

	// ----------------------------------------------- getTypes --

	private MonitoringType[] getApplTypes() {
		return (MonitoringType[]) applTypes.toArray(new MonitoringType[applTypes.size()]);
	}
	
	private MonitoringType[] getModuleTypes() {
		return (MonitoringType[]) moduleTypes.toArray(new MonitoringType[moduleTypes.size()]);
	}
	
	private MonitoringType[] getOperationTypes() {
		return (MonitoringType[]) operationTypes.toArray(new MonitoringType[operationTypes.size()]);
	}
	
	private MonitoringType[] getValChangeTypes() {
		return (MonitoringType[]) valChangeTypes.toArray(new MonitoringType[valChangeTypes.size()]);
	}
	
	@Override
	public MonitoringType[] getTypes(final TypeKind typeKind) {
		// TableName and any other kind fall through to an empty array.
		switch (typeKind) {
		case ApplType:
			return getApplTypes();
		case ModuleType:
			return getModuleTypes();
		case OperationType:
			return getOperationTypes();
		case ValChangeType:
			return getValChangeTypes();
		}
		return new MonitoringType[0];
	}
	
	@Override
	public MonitoringType findType(final int id) {

		// Lists are searched in a fixed order, and the first id match wins. An id shared across
		// kinds resolves to the earlier list.
		for (MonitoringType type : (ArrayList<MonitoringType>) applTypes) {
			if (type.getId() == id)
				return type;
		}
		for (MonitoringType type : (ArrayList<MonitoringType>) operationTypes) {
			if (type.getId() == id)
				return type;
		}
		for (MonitoringType type : (ArrayList<MonitoringType>) moduleTypes) {
			if (type.getId() == id)
				return type;
		}
		for (MonitoringType type : (ArrayList<MonitoringType>) tableNames) {
			if (type.getId() == id)
				return type;
		}
		for (MonitoringType type : (ArrayList<MonitoringType>) valChangeTypes) {
			if (type.getId() == id)
				return type;
		}
		return null;
	}
	
	// ---------------------------------------------- metody pozostałe ----------------------

    // --------------------------------------- toRecord -----

	/**
	 * Tworzy rekord typu dla podanego typu monitoringu.
	 * 
	 * @param type typ monitoringu
	 * @return utworzony rekord typu
	 */
    private DataRecord toRecord(MonitoringType type) 
    {
        DataMapBuilder data = new DataMapBuilder();
        // Type holds the kind id that loadTypes switches on. TypeValue must use the format
        // loadTypes parses for that kind.
        data.put("TypeId", type.getId());
        data.put("TypeCategory", type.getCategory());
        data.put("Type", type.getKind().getId());
        
        // wartość pola zależna od rodzaju typu
        String value = null;
        switch (type.getKind()) {
        case ApplType:
        	value = describeAppType(type.getValue());
        	break;
        case ModuleType:
        	value = describeModuleType(type.getValue());
        	break;
        case OperationType:
        	value = describeOperationType(type.getValue());
        	break;
        case TableName:
        	value = buildTableDescription(type.getValue());
        	break;
        case ValChangeType:
        	value = describeValChangeType(type.getValue());
        	break;
        }
        data.put("TypeValue", value);
        data.put("LastUpdate", (Date) null);
        return data;
    }
    
    /**
     * Buduje tekstowy opis struktury predefiniowanego typu tabeli. 
     * 
     * @param struktura rekord opisujący strukturę tabeli predefiniowanej
     * @return opis struktury zgodny z formatem danych strukturalnych monitoringu
     */
    private String buildTableDescription(DataRecord struktura) {
    	
        // przygotowuje zawartość pola opisu tabeli
        StringBuilder opis = new StringBuilder("Table=");
        opis.append(struktura.getString("LocTableName"));
        String extTable = struktura.getString("ExtTableName");
        if (extTable != null) {
        	opis.append(";ExtTable=");
        	opis.append(extTable);
        }
        
        // dodaje informację o kolumnach identyfikujących
        DataRecordList idCols = struktura.getRecordList("LocIdColumns");
        DataRecordList extIdCols = struktura.getRecordList("ExtIdColumns");
        DataRecordList extIdValCols = struktura.getRecordList("ExtValColumns");
        
        if (idCols.size() > 0) {
        	opis.append(";ColId=");
        	for (int j = 0; j < idCols.size(); j++) {
        		opis.append(idCols.get(j));
        		if (j < idCols.size() - 1) { 
        			opis.append(",");
        		}
        	}
        }
        
        if (extIdCols.size() > 0) {
        	opis.append(";ExtId=");
        	for (int j = 0; j < extIdCols.size(); j++) {
        		opis.append(extIdCols.get(j));
        		if (j < extIdCols.size() - 1) {
        			opis.append(",");
        		}
        	}
        }
        
        if (extIdValCols.size() > 0) {
        	opis.append(";ExtIdVal=");
        	for (int j = 0; j < extIdValCols.size(); j++) {
        		opis.append(extIdValCols.get(j));
        		if (j < extIdValCols.size() - 1) {
        			opis.append(",");
        		}
        	}
        }
        return opis.toString();
	}
    
    // --------------------------------------- opis typów -----

	/**
	 * Zwraca opis/wartość dla typu aplikacji.
	 * 
	 * @param rec rekord z danymi typu
	 * @return wartość typu
	 */
	private String describeAppType(DataRecord rec) {
		return rec.getString("AppName");
	}
	
    /**
     * Zwraca opis/wartość dla typu modułu.
     * 
     * @param rec rekord z danymi typu
     * @return wartość typu
     */
    private String describeModuleType(DataRecord rec) {
    	// The ";" separator is what loadTypes splits on to rebuild name and description.
    	return rec.getString("ModuleName") + ";"
    	+ rec.getString("ModuleDescription");
    }
    
    /**
     * Zwraca opis/wartość dla typu operacji.
     * 
     * @param rec rekord z danymi typu
     * @return wartość typu
     */
    private String describeOperationType(DataRecord  rec) {
    	return rec.getString("OperationName");
    }
    
    /**
     * Zwraca opis/wartość dla typu zmiany wartości.
     * 
     * @param rec rekord z danymi typu
     * @return wartość typu
     */
    private String describeValChangeType(DataRecord rec) {
    	return rec.getString("ValChangeName");
    }
    
    // --------------------------------------- dostęp bezpośredni -----

	/**
	 * Odczytuje rekordy typów z bazy danych.
	 */
	private DbCursor loadTypeRecords(int filterTypeId) throws ServiceException {
		ArrayList records = new ArrayList();
		try {
			DbCursor resultSet = MonitoringDb.readTypes(connectionSource.openConnection(),
					filterTypeId, false, true);		
        
			try {
				// czyta wszystkie rekordy z rejestru
				while (resultSet.hasNext())
				{
					// Rows are copied so the returned cursor stays readable after resultSet is
					// closed.
					records.add(DataUtils.copyRecord(resultSet.next()));
				}
			} finally {
				if (resultSet != null) 
					resultSet.close();
			}
			return DataUtils.toCursor(records);
		} catch (Exception e) {
			throw new ServiceException(e.getMessage(), e);
		} 
	}
	
	/**
	 * Zapisuje kolekcję rekordów typów w źródle danych.
	 * @param records rekordy do zapisania
	 * @throws ServiceException
	 */
	private void saveRecords(DataRecord[] records) throws ServiceException {
		try {
			DbConnection conn = null;
			try {
				// zapisuje rekordy typów
				conn = connectionSource.openConnection();
				MonitoringDb.saveTypes(conn, records, false);
			} finally {
				if (conn != null)
					conn.close();
			}
		} catch (Exception e) {
			throw new ServiceException(e.getMessage(), e);
		} 
	}
	
	/**
	 * Wykonuje zapytanie o zdarzenia monitoringu na podstawie podanych danych.
	 * 
	 * @param q potrzebne dane
	 * @return wynik zapytania
	 * @throws ServiceException
	 */
	private DbCursor queryEvents(EventQuery q) throws ServiceException {
		
		DbConnection conn = null;
		try {
			DbCursor result = null;
			conn = connectionSource.openConnection();
			// Null type arrays become empty arrays, and a null value change type becomes -1. The
			// same conversion is done in EventFetchTask.
			if (q != null) {
				// przelicza typy na ID
				MonitoringType[] v = q.getAppTypes();
				int [] applTypes = new int[0];
				if (v != null) {
					applTypes = new int[v.length];
					for (int i = 0; i < v.length; i++)
						applTypes[i] = v[i].getId();
				}
				Currency[] u = q.getCurrencies();
				if (u == null)
					u = new Currency[0];
				v = q.getModuleTypes();
				int[] modules = new int[0];
				if (v != null) {
					modules = new int[v.length];
					for (int i = 0; i < v.length; i++)
						modules[i] = v[i].getId();
				}
				v = q.getOperationTypes();
				int[] operations = new int[0];
				if (v != null) {
					operations = new int[v.length];
					for (int i = 0; i < v.length; i++)
						operations[i] = v[i].getId();
				}
				int valChangeType = q.getValChangeType() == null ? -1 : q.getValChangeType().getId();
				result = MonitoringDb.findEvents(
						this.defaultNumber, conn, q.getPosId(), q.getOperatorId(),
						applTypes, q.getFilterText(), valChangeType,
						modules, operations, u, false);
			} else {
				// wykonuje zapytanie bez filtrów
				result = MonitoringDb.findEvents(
						this.defaultNumber, conn, null, null, new int[0], null, -1,
						new int[0], new int[0], null, false);
			}
			return result;
		} catch (Exception e) {
			throw new ServiceException(e.getMessage(), e);
		} finally {
			if (conn != null)
				conn.close();
		}
	}

	/**
	 * Zapisuje rekord zmiany wartości w źródle danych bezpośrednio.
	 * 
	 * @param record rekord do zapisania
	 * @param setId true dla zmiany wartości tekstowej
	 * @throws ServiceException
	 */
	private void writeRecordDirect(DataRecord record, boolean setId) throws ServiceException {
		DbConnection conn = null;
		try {
			conn = connectionSource.openConnection();
			// setId is true for text changes and false for number changes.
			MonitoringDb.saveValueChange(conn, record, setId, false);
		} catch (Exception e) {
			throw new ServiceException(e.getMessage(), e);
		} finally {
			if (conn != null)
				conn.close();
		}
	}
	
    /**
     * Dodaje rekord podanych danych w źródle danych bezpośrednio.
     * 
     * @param data wartości pól rekordu
     * @return wartość wygenerowanego ID
     * @throws ServiceException
     */	
	private int insertRecord(DataRecord data) throws ServiceException {
		try {
			// dodaje rekord do źródła danych
			DbConnection conn = null;
			try {
				conn = connectionSource.openConnection();
				// The id comes from conn.getNextId() on the same connection, and the id returned
				// by insertEvent is passed back.
				return MonitoringDb.insertEvent(conn, data,
						this.defaultNumber, conn.getNextId(), false);
			} finally {
				if (conn != null)
					conn.close();
			}
		} catch (Exception e) {
			throw  new ServiceException (e.getMessage(), e);
		}
	}

}
