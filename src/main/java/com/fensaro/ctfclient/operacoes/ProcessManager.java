/*
 * Runs processes as chains of actions and keeps a registry of the ones in progress so that
 * subprocesses can be attached to them. process wraps each Process in an ExecutableProcess,
 * registers it while it runs and removes it afterwards. subProcess finds the running executable
 * whose list holds the parent id and runs the child inside it with the parent's peripherals. Each
 * action is a class instantiated by reflection; the string its execute method returns selects an
 * ActionForward, which either names the next action or ends the chain with a state. Cancel
 * outcomes also write a user-cancel error into the shared Contexto.
 */
package com.fensaro.ctfclient.operacoes;

import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.domain.CodigoErroIntegracaoEnum;
import com.fensaro.ctfclient.operacoes.model.CodigoErroIntegracao;
import com.fensaro.ctfclient.tools.devices.display.LayoutDisplay;
import com.fensaro.ctfclient.tools.util.ReflectHelp;

import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Vector;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * ProcessManager
 * Esta classe mantém uma Lista de Processos em execução.
 */

public class ProcessManager {

	/**
	 * The first word is padded to 16 characters; this text is set on the PIN device, when there is
	 * one, before the cancel message is shown.
	 */
	private static final String MSG_OPEUSERCANCEL = "OPERACAO        "+"CANCELADA";
	/**
	 * Used both as the text shown on the display and as the message of the USERCANCEL integration
	 * error.
	 */
	private static final String MSG_USERCANCEL = "OPERACAO CANCELADA";

	private static final Logger logger = LogManager.getLogger(ProcessManager.class);
	private static ProcessManager processManager = null;

	/**
	 * Executables currently running; findProcess holds this Vector's lock for the whole walk,
	 * because a Vector's lock covers single calls, not a whole enumeration.
	 */
	private Vector<ExecutableProcess> processListManager = new Vector<ExecutableProcess>();


	// --------------------------------------------------------------------------
	// CONSTRUTOR
	// --------------------------------------------------------------------------

	private ProcessManager() {
		logger.info("Inicializando ProcessManager");
	}


	// --------------------------------------------------------------------------
	// PUBLICO
	// --------------------------------------------------------------------------

	/**
	 *
	 * @return processManager
	 */
	public static ProcessManager getInstance() {
		// Creates the instance on the first call and returns that same instance on every later
		// call.
		if (processManager == null) {
			processManager = new ProcessManager();
		}
		return processManager;
	}


	// --------------------------------------------------------------------------
	// PRIVADO
	// --------------------------------------------------------------------------

	private ExecutableProcess findProcess(final int idProcesso) throws Exception {
		synchronized (processListManager) {
			Enumeration<ExecutableProcess> enumeration = processListManager.elements();
			ExecutableProcess process = null;
			Process subprocess = null;
			Enumeration<Process> subEnumeration = null;
			while (enumeration.hasMoreElements()) {
				process = enumeration.nextElement();
				// An executable's list holds the root process and any nested subprocesses still
				// running, so a subprocess id leads back to the executable that owns its root.
				if (process.getProcessList() != null && !process.getProcessList().isEmpty()) {
					subEnumeration = process.getProcessList().elements();
					while (subEnumeration.hasMoreElements()) {
						subprocess = subEnumeration.nextElement();
	
						if (subprocess.getIdProcess() == idProcesso) {
							return process;
						}
					}
				}
			}
			return process;
		}
	}

	private void registyProcess(final ExecutableProcess process) {
		processListManager.add(process);
	}

	// --------------------------------------------------------------------------
	// PUBLICO
	// --------------------------------------------------------------------------

	/**
	 * executa um novo {@link Process}
	 * @param process
	 */
	public void process(final Process process) {
		// Each top-level call gets its own executable, and so its own list of running processes.
		ExecutableProcess executavel = new ExecutableProcess();
		registyProcess(executavel);
		executavel.execute(process);
		// Deregisters once the whole chain, including any subprocesses started during it, has
		// finished.
		processListManager.remove(executavel);
	}

	/**
	 * executa um novo SubProcess a partir de um {@link Process} pai idProcesso
	 * @param idProcesso
	 * @param process
	 */
	public void subProcess(final int idProcesso, final Process process) throws Exception {
		// The same idProcesso is used again inside the executable to pick the parent process.
		findProcess(idProcesso).subProcess(idProcesso, process);
	}


	// --------------------------------------------------------------------------
	// CLASSES
	// --------------------------------------------------------------------------

	class ExecutableProcess {

		/**
		 * Processes executing in this executable, the root plus nested subprocesses; execute adds
		 * each one on entry and removes it on exit.
		 */
		private Vector<Process> processList = new Vector<Process>();

		public ExecutableProcess() { }

		public int getIdProcess() {
			return hashCode();
		}

		public Vector<Process> getProcessList() {
			return processList;
		}

		public void setProcessList(final Vector<Process> processList) {
			this.processList = processList;
		}

		private Process findProcess(final int idProcesso) throws Exception {
			Enumeration<Process> enumeration = processList.elements();
			Process process = null;
			while (enumeration.hasMoreElements()) {
				process = enumeration.nextElement();
				if (process.getIdProcess() == idProcesso) {
					break;
				}
			}
			return process;
		}

		public Process subProcess(final int idProcesso, final Process process) throws Exception {
			logger.info("Iniciando Sub Processo - ["+process.getKey()+"]"+" - "+process.getDescription());
			// The child inherits the parent's peripherals and API object and keeps a link to its
			// parent, so that errors can be copied upward.
			Process _process = findProcess(idProcesso);
			process.setPerifericos(_process.getPerifericos());
			process.setApitef(_process.getApitef());
			process.setParent(_process);
			try {
				execute(process);
				return process;
			} catch (Throwable e) {
				// Failures escaping execute are stored on both the child and its parent, then
				// rethrown wrapped in an Exception.
				process.setErro(e);
				if (process.getParent() != null) {
					process.getParent().setErro(e);
				}
				throw new Exception(e);
			}
		}

		private void registyProcess(final Process process) {
			processList.add(process);
		}

		public void execute(final Process process) {
			registyProcess(process);

			// executa StartAction
			if (process.getStartKeyAction() != null && !process.getStartKeyAction().equals("")) {
				logger.info("Iniciando Processo - ["+process.getKey()+"]"+" - "+process.getDescription());

				// Outcome branches in executeAction overwrite this state; a chain that ends
				// through a forward with no key and no special state leaves it as PROCESSING.
				process.setState(Process.STATE_PROCESSING);
				executeAction(process.getAction(process.getStartKeyAction()), process);

				// executa EndAction preservando o estado do processo
				if(process.getEndKeyAction() != null){
					// The end action runs after success and failure alike; the main chain's state
					// is saved and restored so that the end action's outcome cannot replace it.
					int state = process.getState();
					executeAction(process.getAction(process.getEndKeyAction()), process);
					process.setState(state);
				}

			}

			processList.remove(process);
		}

		/**
		 * Walks the chain one step per loop pass: it instantiates the action class, calls its
		 * execute with the process, and maps the returned string to a forward that decides the
		 * next step.
		 */
		private void executeAction(Action action, final Process process) {
			while (action != null) {
				try {
					String name = action.getProcessClass().getName();
					String nomeSimples = name.substring(name.lastIndexOf(".") + 1);
					logger.info("action ["+action.getKey()+"] -> "+nomeSimples);

					Class<?> processClass = action.getProcessClass();
					// A new instance for each step; RERUN repeats reuse that same instance.
					Object instancia = processClass.newInstance();
					Method method = ReflectHelp.getMethod(processClass, "execute");

					// repete a execução enquanto a action pedir nova execução
					String valorExececao;
					do{
						// Invokes the method again while it returns RERUN; a null return fails on
						// equals and is handled by the catch below as an error.
						valorExececao = (String)method.invoke(instancia, new Object[] { process });
					}while (valorExececao.equals(Process.RERUN));
					ActionForward actionForward = action.getActionForward(valorExececao);
					logger.info("action ["+action.getKey()+"] -> "+valorExececao);
					// A return value with no mapped forward ends the chain in error.
					if (actionForward == null) {
						process.setState(Process.STATE_ERROR);
						action = null;
						break;

					} else {
						if (actionForward.getActionKey() != null && !actionForward.getActionKey().equals("")) {
							// A forward to an unknown action key throws, and the catch turns that
							// into the error state.
							if (process.getActions().containsKey(actionForward.getActionKey())) {
								action = process.getAction(actionForward.getActionKey());
							} else {
								throw new IllegalStateException("action [\""+actionForward.getActionKey()+"\"] não encontrado");
							}

						} else if (actionForward.getState() == Process.STATE_ERROR_INTEGRATOR_AC){
							process.setState(Process.STATE_ERROR);
							action = null;
							break;
						} else if (actionForward.getState() == Process.STATE_USER_CANCEL){

							// If the process is already cancelled, this returns without showing
							// the menu again.
							if (process.getState() == Process.STATE_USER_CANCEL) {
								return ;
							}
							
							if (process.isActiveDialogUserCancel()) {
								// Result 1 confirms the cancel, 2 resumes by running the same
								// action again, and any other value ends the chain with the state
								// unchanged.
								int resOption = process.getPerifericos().exibeMenuCancelamento();

								switch (resOption) {
								case 1:
									// An optional custom message from Contexto is shown first,
									// then the display is cleared before the standard message.
									if (Contexto.getContexto().getUserCancelMessage() != null
											&& Contexto.getContexto().getUserCancelMessage().length() > 0) {
										LayoutDisplay layoutDisplay = new LayoutDisplay(Contexto.getContexto().getUserCancelMessage(), 1500);
										process.getPerifericos().imprimeDisplay(layoutDisplay);
										process.getPerifericos().limpaDisplay();
									}
									LayoutDisplay display = new LayoutDisplay(MSG_USERCANCEL, 1500);
									boolean printDisplay = true;
									
									// Origin code 1 suppresses the standard cancel message.
									if (Contexto.getContexto().getEntradaIntegracao() != null && Contexto.getContexto().getEntradaIntegracao().getCodigoOrigemTransacao() == 1) {
										printDisplay = false;			
									}	
									
									// For origin codes 3 and 4 with a PIN device present, the
									// message is shown only if the PIN device is enabled; origin 4
									// with a disabled PIN shows nothing.
									boolean cashbackPaltaformaTerceiro = Contexto.getContexto().getEntradaIntegracao() != null
											&& (Contexto.getContexto().getEntradaIntegracao().getCodigoOrigemTransacao() == 4 ||
									Contexto.getContexto().getEntradaIntegracao().getCodigoOrigemTransacao() == 3);
									
									if (cashbackPaltaformaTerceiro && process.getPerifericos().getPin() != null ) {
										printDisplay = process.getPerifericos().getPin().getHabilitado();										
									}
									
									if (printDisplay) {
										if (process.getPerifericos().getPin() != null) {
											process.getPerifericos().getPin().setMsgDisplay(MSG_OPEUSERCANCEL);
										}

										process.getPerifericos().imprimeDisplay(display);
									}

									process.setState(actionForward.getState());
									// Stores the cancel as the integration error in the shared
									// context.
									Contexto.getContexto().setErroIntegracao(new CodigoErroIntegracao(CodigoErroIntegracaoEnum.USERCANCEL, MSG_USERCANCEL));
									process.setState(Process.STATE_USER_CANCEL);									
									action = null;
									break;
								case 2:
									// Inside the switch, continue restarts the while loop with the
									// same action, which then runs again from a new instance.
									continue;
								default:
									action = null;
									break;
								}
							} else {
								// Without the dialog, the cancel is accepted at once, with no
								// display and no integration error.
								process.setState(Process.STATE_USER_CANCEL);								
								action = null;
								break;
							}
						} else if (actionForward.getState() == Process.STATE_ERROR){
							process.setState(actionForward.getState());
							action = null;
							break;
						} else if (actionForward.getState() == Process.STATE_REDIRECT){
							process.setState(actionForward.getState());
							action = null;
							break;
						} else if (actionForward.getState() == Process.STATE_USER_CANCEL_INTERNAL){

							// Follows the confirmed-cancel display rules, but without a menu or
							// the origin 3/4 PIN check, and the display is cleared first.
							if (process.getState() == Process.STATE_USER_CANCEL_INTERNAL) {
								return ;
							}						
							
							process.getPerifericos().limpaDisplay();
							if (Contexto.getContexto().getUserCancelMessage() != null
									&& Contexto.getContexto().getUserCancelMessage().length() > 0) {
								LayoutDisplay layoutDisplay = new LayoutDisplay(Contexto.getContexto().getUserCancelMessage(), 1500);
								process.getPerifericos().imprimeDisplay(layoutDisplay);
								process.getPerifericos().limpaDisplay();
							}
							LayoutDisplay display = new LayoutDisplay(MSG_USERCANCEL, 1500);
							boolean printDisplay = true;
							
							if (Contexto.getContexto().getEntradaIntegracao() != null && Contexto.getContexto().getEntradaIntegracao().getCodigoOrigemTransacao() == 1) {
								printDisplay = false;			
							}							
							if (printDisplay) {
								if (process.getPerifericos().getPin() != null) {
									process.getPerifericos().getPin().setMsgDisplay(MSG_OPEUSERCANCEL);
								}

								process.getPerifericos().imprimeDisplay(display);
							}
							Contexto.getContexto().setErroIntegracao(new CodigoErroIntegracao(CodigoErroIntegracaoEnum.USERCANCEL, MSG_USERCANCEL));
							process.setState(Process.STATE_USER_CANCEL_INTERNAL);									
							action = null;
							break;								
						} else {
							// A forward with no next key and no special state ends the chain; it
							// marks the forward, not the process, as successful.
							actionForward.setState(Process.STATE_SUCESS);
							break;
						}
					}
				} catch (Throwable t) {
					// Any failure in the step, including reflection errors and exceptions from the
					// action, sets the error state and copies the error to the parent; nothing is
					// rethrown.
					logger.fatal("action [\""+action.getKey()+"\"] erro -"+t.getClass().getName(), t);
					process.setErro(t);
					process.setState(Process.STATE_ERROR);
					if (process.getParent() != null) {
						process.getParent().setErro(t);
					}

					return;
				}
			}
		}
	}
}
