/*
 * Runs a background cycle that keeps the loyalty service in sync. After a one-time startup action,
 * each cycle connects when offline, imports discount rules, fetches missing rule resources and
 * sends stored offline transactions, then waits syncInterval milliseconds and repeats. Another
 * thread steers the worker with stop and setPaused. The worker honours both only at its check
 * points: the top of each cycle, each 100 ms step of the wait, and between offline transactions. A
 * lost connection in any step marks the context offline, so the next cycle reconnects first.
 */
package unnamed;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.logging.Level;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

class OfflineWorker implements Runnable {
  /**
   * Set by the controlling thread and read by the worker, while pauseAcknowledged goes the other
   * way; volatile makes each write visible across the two threads.
   */
  private volatile boolean paused;
  private volatile boolean pauseAcknowledged;
  private volatile boolean stopRequested;
  /**
   * When true, run ends after one sync cycle instead of waiting for the next.
   */
  private final boolean singleRun;

  final LoyaltyContext context;

  OfflineWorker(LoyaltyContext context, boolean singleRun) {
    this.context = context;
    this.paused = false;
    this.pauseAcknowledged = false;
    this.stopRequested = false;
    this.singleRun = singleRun;
  }

  /**
   * Pausing blocks the caller, polling every 100 ms, until the worker is inside waitIfPaused and
   * has set pauseAcknowledged. Unpausing returns at once, and the worker resumes within about 100
   * ms.
   */
  void setPaused(boolean paused) {
    this.paused = paused;
    if (paused) {
      while (pauseAcknowledged != this.paused) {
        StringUtils.sleep(100);
      }
    }
  }

  /**
   * Only raises the flag; the worker ends at its next check point.
   */
  void stop() {
    this.stopRequested = true;
  }

  @Override
  public void run() {
    context.logger.log(Level.FINE, "Start wątku offline w trybie singleRun = " + this.singleRun);
    initialize();
    // A Throwable from a sync is logged and the loop goes on, so one failing cycle does not end
    // the thread.
    while (!this.stopRequested) {
      waitIfPaused();
      if (this.stopRequested) {
        break;
      }
      try {
        syncOnline();
      } catch (Throwable e) {
        context.logger.log(Level.SEVERE, "Błąd w wątku transmisji pakietów offline PC LOYALTY.", e);
      }
      if (this.singleRun || this.stopRequested) {
        break;
      }
      waitMillis(context.syncInterval);
    }
    context.logger.log(Level.FINE, "Koniec pracy wątku offline w trybie " + this.singleRun);
  }

  /**
   * A stop request ends the wait even while paused. pauseAcknowledged is cleared on every exit,
   * including calls made when not paused.
   */
  private void waitIfPaused() {
    while (this.paused) {
      this.pauseAcknowledged = true;
      if (this.stopRequested) {
        break;
      }
      StringUtils.sleep(100);
    }
    this.pauseAcknowledged = false;
  }

  /**
   * The deadline is fixed at entry, so time spent paused counts toward it. Example: a 60000 ms
   * interval with a 90 s pause ends right after the pause lifts.
   */
  private void waitMillis(int millis) {
    long until = System.currentTimeMillis();
    while (System.currentTimeMillis() < until + millis && !this.stopRequested) {
      StringUtils.sleep(100);
      waitIfPaused();
    }
  }

  /**
   * Shop number 0 keeps the context offline and skips all communication this cycle.
   */
  private void syncOnline() {
    if (context.shopNumber == 0) {
      context.setOnline(false);
      context.logger.log(Level.FINER, "Brak przypisanego numeru sklepu do stanowiska. Komunikacja z serwisem PC-Loyalty wymaga przypisania numeru sklepu do stanowiska.");
      return;
    }

    if (!context.online) {
      try {
        context.logger.log(Level.FINER, "Próba ustanowenia komunikacji [ONLINE] z serwisem PC-Loyalty ");
        context.service.connect();
        context.setOnline(true);
        context.logger.log(Level.FINER, "Ustanowiono komunikację [ONLINE] z serwisem PC-Loyalty ");
      } catch (Exception e) {
        // connection not established; stays offline until the next cycle
      }
    }
    if (context.online) {
      try {
        // Rules are imported first, so syncResources reads the missing-image list the import has
        // just saved.
        if (context.rulesImportEnabled) {
          importDiscountRules();
          syncResources();
        }
        if (context.offlineSendEnabled) {
          sendOfflineTransactions();
        }
      } catch (LoyaltyConnectionException e) {
        context.logger.log(Level.FINER, "Utrata połączenia z serwisem PC-LOYALTY");
        if (e.getMessage() != null) {
          context.logger.log(Level.FINER, e.getMessage());
        }
        context.setOnline(false);
        e.printStackTrace();
      }
    } else {
      context.setOnline(false);
    }
  }

  private void initialize() {
    try {
      context.repository.runStartupAction();
    } catch (Exception e) {
      context.logger.log(Level.WARNING, "Bład przy pierwszej wykonywanej akcji wątku.", e);
    }
  }

  /**
   * Each record is sent and then marked sent with the points it earned. A failure to mark one is
   * only printed, and the next record follows. Read, timeout, missing-field and interface errors
   * end the run with a warning, and a connection loss is rethrown to syncOnline. The cursor is
   * closed in the finally block.
   */
  private void sendOfflineTransactions() throws LoyaltyConnectionException {

    DbCursor cursor = context.repository.openOfflineTransactions();
    // Stays true until a record is read, so the start and end lines are logged only for runs with
    // records.
    boolean firstLog = true;
    try {
      while (cursor.hasNext() && !this.stopRequested) {
        waitIfPaused();
        if (firstLog) {
          firstLog = false;
          context.logger.log(Level.FINER, "-> Rozpoczęcie przesyłania transakcji [OFFLINE] do serwisu PC-Loyalty ");
        }
        DataRecord header = null;
        header = cursor.next();
        ServiceRequest request = context.buildRequest(header, context.requestContext);
        INumber requestGuid = TNumbersFactory.createNumber(header.getValue("receiptservicerequestid"));
        // Taken before sending, so it records when the attempt started.
        DateValue requestDate = DateUtils.now();
        ServiceResponse response = context.service.sendTransaction(request, requestGuid, false);
        // Points earned are the reported balance difference, e.g. 120 before and 135 after gives
        // 15; without points info they stay zero.
        INumber naliczonePunkty = TNumbersFactory.ZERO;
        PointsInfo pointsInfo = response.getPoints();
        if (pointsInfo != null) {
          naliczonePunkty = pointsInfo.getBalanceAfter().subtract(pointsInfo.getBalanceBefore());
        }
        int receiptId = RecordFields.getInt(header, "receiptid");
        int posId = RecordFields.getInt(header, "posId");
        try {
          context.repository.markTransactionSent(receiptId, posId, naliczonePunkty, requestDate, requestGuid);
          context.logger.log(Level.FINER, "Przesłanie transakcji [OFFLINE] [" + posId + ":" + receiptId + "] do serwisu PC-Loyalty. Punktów naliczonych [" + naliczonePunkty.toStringFormatted("0.000") + "]");
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    } catch (DataException e) {
      context.logger.log(Level.WARNING, "Blad przy odczycie pol transakcji [OFFLINE]", e);
    } catch (SocketTimeoutException e) {
      context.logger.log(Level.WARNING, "Upłynął limit czasu odpowiedzi serwera");
    } catch (NoSuchFieldException e) {
      context.logger.log(Level.WARNING, "Błąd NoSuchFieldException przy przesyłaniu transakcji offline [OFFLINE]", e);
    } catch (LoyaltyInterfaceException e) {
      context.logger.log(Level.WARNING, "Błąd EPCLoyaltyInterfaceException przy przesyłaniu transakcji offline [OFFLINE]", e);
    } catch (LoyaltyConnectionException e) {
      throw e;
    } finally {
      if (cursor != null) {
        cursor.close();
      }
      if (!firstLog) {
        context.logger.log(Level.FINER, "<- Zakończenie przesyłania transakcji [OFFLINE] do serwisu PC-Loyalty ");
      }
    }
  }

  /**
   * Imports rules changed since the saved rule date, then retries rules stored as incomplete. It
   * then rewrites the stored incomplete-rule ids and the missing-image list, and passes the
   * incomplete rules to every listener. In the two import phases a connection loss propagates,
   * while other errors are logged or printed and the method continues.
   */
  private void importDiscountRules() throws LoyaltyConnectionException {

    int liczbaRegul = 0;
    ArrayList<ImportedRule> completeRules = new ArrayList<>();
    ArrayList<ImportedRule> inCompleteRules = new ArrayList<>();
    LinkedHashSet<Integer> newNamedIcons = new LinkedHashSet<>();
    LinkedHashSet<Integer> outdatedNamedIcons = new LinkedHashSet<>();
    try {
      DateValue date = context.repository.getLastRuleDate();
      RuleBatch response = context.service.fetchRules(date, context.resourcesEnabled, true, context.repository.getClientInfo());
      liczbaRegul = response.size();
      if (liczbaRegul > 0) {
        log("-> Rozpoczęcie importu [" + liczbaRegul + "]  reguł rabatowych z serwisu PC-Loyalty ");

        DateValue maxRuleDate = null;
        boolean importFailed = false;
        for (int i = 0; i < liczbaRegul; i++) {
          RuleRef ruleRef = response.get(i);
          try {
            ImportedRule regulaRabatowa = context.repository.importRule(ruleRef, context.importOptions);

            // A null result joins neither list nor icon set, but its modified date still counts
            // toward maxRuleDate.
            if (regulaRabatowa != null) {
              if (regulaRabatowa.getStatus() == RuleStatus.Completed) {
                completeRules.add(regulaRabatowa);
              } else if (regulaRabatowa.getStatus() == RuleStatus.InCompleted_WriteExternalId) {
                inCompleteRules.add(regulaRabatowa);
              }
              // Icon sets hold getId values, while the incomplete-rule ids below use
              // getExternalId.
              if (regulaRabatowa.hasMissingImages()) {
                newNamedIcons.add(regulaRabatowa.getId());
              } else {
                outdatedNamedIcons.add(regulaRabatowa.getId());
              }

            }
            // The date advances only for rules whose import did not throw, and a failed rule keeps
            // the saved date from advancing (see below). With `<= 0`, the later of equal dates wins.
            if (maxRuleDate == null || maxRuleDate.compareTo(ruleRef.getModifiedDate()) <= 0) {
              maxRuleDate = ruleRef.getModifiedDate();
            }
          } catch (Exception e) {
            importFailed = true;
            e.printStackTrace();
          }
        }
        // The date is saved once, after all rules in the batch, and only if no rule failed.
        if (!importFailed) {
          context.repository.saveLastRuleDate(maxRuleDate);
        }
      }
    } catch (SocketTimeoutException e) {
      log("Upłynął limit czasu odpowiedzi serwera");
      e.printStackTrace();
    } catch (LoyaltyConnectionException e) {
      throw e;
    } catch (Exception e) {
      context.logger.log(Level.WARNING, "Inny błąd przy imporcie reguł rabatowych z serwisu PC-Loyalty ", e);
    } finally {
      if (liczbaRegul > 0) {
        log("-> Zakończenie importu reguł rabatowych z serwisu PC-Loyalty ");
      }
    }

    // Read outside the try blocks, so a failure here propagates out.
    ArrayList<Integer> rulesToIgnore = context.repository.getIncompleteRuleIds();

    try {
      HashSet<Integer> completedRulesId = new HashSet<>();
      RuleBatch response;
      for (ImportedRule regula : completeRules) {
        completedRulesId.add(regula.getExternalId());
      }
      for (ImportedRule regula : inCompleteRules) {
        completedRulesId.add(regula.getExternalId());
      }

      // Stored ids already imported in this batch, complete or not, are skipped. Each other id is
      // fetched alone and imported only if exactly one rule comes back.
      for (Integer ruleId : rulesToIgnore) {
        if (completedRulesId.contains(ruleId)) continue;
        log("Próba zaimportowania reguły zapisanej jako nie pełna na stanowisku kasowym. Identyfikator zewnętrzny reguły z serwisu PC-Loyalty [" + ruleId + "]");

        response = context.service.fetchRule(ruleId, context.repository.getClientInfo());
        if (response.size() != 1) {
          continue;
        }
        try {
          ImportedRule regulaRabatowa = context.repository.importRule(response.get(0), context.importOptions);
          if (regulaRabatowa.getStatus() == RuleStatus.Completed) {
            completeRules.add(regulaRabatowa);
          } else if (regulaRabatowa.getStatus() == RuleStatus.InCompleted_WriteExternalId) {
            inCompleteRules.add(regulaRabatowa);
          }
          if (regulaRabatowa.hasMissingImages()) {
            newNamedIcons.add(regulaRabatowa.getId());
          }
          else {
            outdatedNamedIcons.add(regulaRabatowa.getId());
          }

        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    } catch (SocketTimeoutException e) {
      log("Upłynął limit czasu odpowiedzi serwera");
      e.printStackTrace();
    } catch (LoyaltyConnectionException e) {
      throw e;
    } catch (Exception e) {
      e.printStackTrace();
    }
    HashSet<Integer> completeRulesId = new HashSet<>();
    for (ImportedRule regula : completeRules) {
      completeRulesId.add(regula.getExternalId());
    }
    // Keeps the stored ids that are not now complete, then the newly incomplete ones, without
    // duplicates. Example: stored [5, 7], with rule 5 now complete and rule 9 newly incomplete,
    // gives [7, 9].
    LinkedHashSet<Integer> rulesToSave = new LinkedHashSet<>();
    for (Integer ruleId : rulesToIgnore) {
      if (completeRulesId.contains(ruleId) || rulesToSave.contains(ruleId)) continue;
      rulesToSave.add(ruleId);
    }
    for (ImportedRule regula : inCompleteRules) {
      Integer ruleId = regula.getExternalId();
      if (rulesToSave.contains(ruleId)) continue;
      rulesToSave.add(ruleId);
    }

    Integer regulyDoZapisu[] = rulesToSave.toArray(new Integer[rulesToSave.size()]);
    // Also writes when the stored list was non-empty, so once all stored rules complete, an empty
    // list replaces it.
    if (regulyDoZapisu.length > 0 || rulesToIgnore.size() > 0) {
      log("[PC-Loyalty] Rozpoczęcie zapisu informacji o zaimportowanych niepełnych regułach serwisu PC-L." + Arrays.toString(regulyDoZapisu));
      context.repository.saveIncompleteRuleIds(regulyDoZapisu);
      log("[PC-Loyalty] Zakończenie zapisu informacji o zaimportowanych niepełnych regułach serwisu PC-L.");
    }
    if ((outdatedNamedIcons.size() > 0) || newNamedIcons.size() > 0) {
      ArrayList<Integer> wartosc = context.repository.getRulesWithMissingImages();
      for (Integer id : outdatedNamedIcons) {
        // id is an Integer, so this calls remove(Object) and drops that value, not the element at
        // that index.
        wartosc.remove(id);
      }
      // Removals run first, so an id found in both sets stays in the list.
      for (Integer id : newNamedIcons) {
        if (!wartosc.contains(id)) {
          wartosc.add(id);
        }
      }
      Integer[] wartoscArr = wartosc.toArray(new Integer[wartosc.size()]);
      log("[PC-Loyalty] Rozpoczęcie zapisu informacji o regułach w których nie zaimportowano wszystkich obrazków. Wartośc parametru = [" + Arrays.toString(wartoscArr) + "].");
      context.repository.saveRulesWithMissingImages(wartoscArr);
      log("[PC-Loyalty] Zakończenie zapisu informacji o regułach w których nie zaimportowano wszystkich obrazków.");
    }

    // Listeners get the incomplete rules from both import phases.
    for (RuleListener rl : context.ruleListeners) {
      rl.onIncompleteRules(inCompleteRules);
    }
  }

  /**
   * Downloads only when resources are enabled and at least one rule is recorded as missing images;
   * the target is the service base URL followed by resource/.
   */
  private void syncResources() {
    if (!context.resourcesEnabled) {
      return;
    }
    ArrayList regulySet = context.repository.getRulesWithMissingImages();
    if (regulySet.size() == 0) {
      return;
    }
    final String destinationPath = context.service.getBaseUrl() + "resource/";
    context.repository.downloadResources(destinationPath);
  }

  private void log(String opis) {
    context.logger.log(Level.FINER, opis);
  }
}
