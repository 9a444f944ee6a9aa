package com.fensaro.ctfclient.operacoes;

import br.com.minonia.MinoniaLoggerFactory;
import br.com.minonia.MinoniaLoggerFactoryLog4j;

import com.fensaro.ctfclient.apitef.Apitef;
import com.fensaro.ctfclient.operacoes.entrada.IDevices;
import com.fensaro.ctfclient.operacoes.entrada.IProcess;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Representa a comunicacao entre o sistema externo e o ACTFServer.
 * 
 * Possui a peculiaridade de permitir a definicao da execucao de ACAOs atraves
 * de chaves de ambiente que sao criadas durante a execucao do fluxo. Inicia com
 * o evento start.
 * 
 */
public abstract class Process implements IDevices, IProcess {

	/**
	 * Constante Status que identifica processo realizado com sucesso.
	 */
	public static final int	STATE_SUCESS					= 0;

	/**
	 * Constante Status que identifica processo com erro
	 */
	public static final int	STATE_ERROR					= 1;

	/**
	 * Constante Status que identifica processo em processamento
	 */
	public static final int	STATE_PROCESSING				= 2;

	/**
	 * Constante Status que identifica processo com cancelamento com usuario
	 */
	public static final int	STATE_USER_CANCEL				= 3;

	/**
	 * Terminal nao possui perifericos habilitados
	 */
	public static final int	STATE_REDIRECT				= 4;

	/**
	 * Constante Status que identifica processo com cancelamento com usuario
	 * internamente
	 */
	public static final int	STATE_USER_CANCEL_INTERNAL	= 5;

	public static final int	STATE_ERROR_INTEGRATOR_AC	 = 6;

	/**
	 * Tipo do rerun de uma macro operacao
	 */
	public static final String RERUN = "RERUN";
	
	/**
	 * Process constructor arguments.
	 */
	private ProcessConstructorArguments processConstructorArguments;

	/**
	 * nao necessita ACTFClient para realizar a comunicacao.
	 */
	private Apitef apitef;

	/**
	 * Controla os dispositivos utilizados pela aplicacao cliente.
	 */
	private ControladorPerifericos controladorPerifericos;

	/**
	 * Descricao em ASCII do processo
	 */
	private String description;

	/**
	 * Status do processo.
	 */
	private int state;

	/**
	 * Tecla iniciadora da ACAO
	 */
	private String startKeyAction;

	/**
	 * Chave que identifica o processo.
	 */
	private String key;

	/**
	 * Tecla finalizadora da ACAO
	 */
	private String endKeyAction;

	/**
	 * Repositorio de ACOES disponiveis para serem executadas no processo.
	 */
	private Map<String, Action> actions;

	/**
	 * Caso a operacao seja S&P, o parent vai ser o Sistema Principal (Venda
	 * Avulsa, troca avulsa,...)
	 */
	private Process parent;

	/**
	 * Excecao na operacao
	 */
	private Throwable erro;

	/**
	 * Inicio do processo.
	 */
	private Date startProcess;

	/**
	 * Defines whether a dialog to cancel user will be activated
	 */
	private boolean activeDialogUserCancel = true;

	/**
	 * Construtor padrao do processo.
	 * 
	 * @param processConstructorArguments
	 *            argumentos de construcao do processo.
	 * @param startProcess
	 *            inicio do processo.
	 */
	public Process(ProcessConstructorArguments processConstructorArguments, Date startProcess) {
		this.processConstructorArguments = processConstructorArguments;
		setStartProcess(startProcess);
		// initialize() runs inside this constructor, before any subclass field initializers or
		// constructor body, so subclass fields still hold their defaults there.
		// processConstructorArguments and startProcess are already set, so initialize may use
		// them.
		initialize();
	}
	
	public Process(ProcessConstructorArguments processConstructorArguments) {
		// The start time is taken at construction, not when the process begins running.
		this(processConstructorArguments, new Date());
	}
	
	@Deprecated
	public Process(Date startProcess) {
		// The deprecated constructors always use a Log4j-backed logger factory.
		this(new ProcessConstructorArguments(new MinoniaLoggerFactoryLog4j()), startProcess);
	}
	
	@Deprecated
	public Process() {
		this(new ProcessConstructorArguments(new MinoniaLoggerFactoryLog4j()));
	}
	
	public MinoniaLoggerFactory getLoggerFactory() {
		return processConstructorArguments.getLoggerFactory();
	}
	
	public ProcessConstructorArguments getProcessConstructorArguments() {
		return processConstructorArguments;
	}
	
	@Override
	public Apitef getApitef() {
		return apitef;
	}

	public void setApitef(Apitef apitef) {
		this.apitef = apitef;
	}

	@Override
	public ControladorPerifericos getPerifericos() {
		return controladorPerifericos;
	}

	public void setPerifericos(ControladorPerifericos controladorPerifericos) {
		this.controladorPerifericos = controladorPerifericos;
	}

	/**
	 * Da inicio a execucao do processo
	 */
	public abstract void initialize();

	/**
	 * Obtem id do processo
	 */
	@Override
	public int getIdProcess() {
		// The id is whatever hashCode returns, so it follows any hashCode override in a subclass.
		return this.hashCode();
	}

	/**
	 * Altera status do processo.
	 * 
	 * @param state
	 */
	public void setState(int state) {
		this.state = state;
	}

	public int getState() {
		return this.state;
	}

	/**
	 * Permite configurar uma descricao para ser utilizada em providers.
	 * 
	 * @param description
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * @return utilizada em providers.
	 */
	public String getDescription() {
		return this.description;
	}

	/**
	 * @return chave que identifica o processo.
	 */
	public String getKey() {
		return key;
	}

	/**
	 * @param key
	 *            que identifica o processo.
	 */
	public void setKey(String key) {
		this.key = key;
	}

	/**
	 * @return tecla finalizadora da ACAO
	 */
	public String getEndKeyAction() {
		return endKeyAction;
	}

	/**
	 * @param endKeyAction
	 *            da ACAO
	 */
	public void setEndKeyAction(String endKeyAction) {
		this.endKeyAction = endKeyAction;
	}

	/**
	 * @return tecla iniciadora da ACAO
	 */
	public String getStartKeyAction() {
		return startKeyAction;
	}

	/**
	 * @param startKeyAction
	 *            da ACAO
	 */
	public void setStartKeyAction(String startKeyAction) {
		this.startKeyAction = startKeyAction;
	}

	/**
	 * @return the actions
	 */
	public Map<String, Action> getActions() {
		return actions;
	}

	/**
	 * @param actions
	 *            the actions to set
	 */
	public void setActions(Map<String, Action> actions) {
		// The given map is kept as is, not copied. Later addAction calls write into the caller's
		// map, and null resets the map to the lazy state.
		this.actions = actions;
	}

	/**
	 * @param action
	 *            the action to add
	 */
	public void addAction(Action action) {
		if (actions == null) {
			// The map is created lazily, so getActions returns null until the first addAction or
			// setActions.
			actions = new HashMap<String, Action>();
		}
		// The key comes from the action itself, and adding a second action with the same key
		// replaces the first.
		this.actions.put(action.getKey(), action);
	}

	public Action addAction(String key, Class<?> actionClass) {
		Action action = new Action(key, actionClass);
        addAction(action);
        return action;
	}

	public Action getAction(String key) {
		if (actions != null) {
			// It returns null both when no action was ever added and when the key is absent.
			return actions.get(key);
		} else {
			return null;
		}
	}

	/**
	 * @return the erro
	 */
	public Throwable getErro() {
		return erro;
	}

	/**
	 * @param erro
	 *            the erro to set
	 */
	public void setErro(Throwable erro) {
		this.erro = erro;
	}

	/**
	 * @return the parent
	 */
	public Process getParent() {
		return parent;
	}

	/**
	 * @param parent
	 *            the parent to set
	 */
	public void setParent(Process parent) {
		this.parent = parent;
	}

	/**
	 * @return the startProcess
	 */
	@Override
	public Date getStartProcess() {
		return startProcess;
	}

	/**
	 * @param startProcess
	 *            the startProcess to set
	 */
	public void setStartProcess(Date startProcess) {
		this.startProcess = startProcess;
	}

	public boolean isActiveDialogUserCancel() {
		return activeDialogUserCancel;
	}

	public void setActiveDialogUserCancel(boolean activeDialogUserCancel) {
		this.activeDialogUserCancel = activeDialogUserCancel;
	}
	
}
