/*
 * A small Swing window that collects establishment, store, terminal and host, plus the serial
 * ports for PIN pad and scanner, and writes two configuration files from them. Components are
 * built lazily by getter methods and placed with absolute bounds on a null layout. On startup it
 * reads the existing peripherals file to preselect the ports. Confirming writes
 * configPerifericos.properties and confClientCTF.xml and exits the JVM; cancelling just exits.
 * keyTyped restricts the numeric fields to digits and to the lengths the handler later validates.
 */
package com.fensaro.ctfclient.config;

import com.fensaro.ctfclient.tools.util.StringUtil;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.UIManager;

public class CTFClientConfigurator extends JFrame implements ActionListener, KeyListener
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Read by initialize to preselect ports and overwritten by createConfigPerifericos.
	 */
	private final String PATH_FILE_PERIFERICOS = "./configPerifericos.properties";
	private final String PATH_FILE_PARAMETROS_CTF = "./confClientCTF.xml";
	
	private JPanel jContentPane = null;
	private JLabel labelEstabelecimento = null;
	private JLabel labelLoja = null;
	private JLabel labelTerminal = null;
	private JTextField fieldEstabelecimento = null;
	private JTextField fieldLoja = null;
	private JTextField fieldTerminal = null;
	private JLabel labelHost = null;
	private JLabel labelPorta = null;
	private JTextField fieldHost = null;
	private JSeparator separatorHost = null;
	private JSeparator separatorButton = null;
	private JButton buttonCancelar = null;
	private JButton buttonConfirmar = null;
	private JComboBox comboPortaSerial = null;
	private JLabel labelPostaScanner = null;
	private JComboBox comboScanner = null;

	public CTFClientConfigurator()
	{
		super();
		initialize();
	}

	/**
	 * The content pane is built before the properties file is read, so the combo getters return
	 * the instances already added to the panel. A missing file, a missing DRIVE_PIN or
	 * DRIVE_SCANNER key (null split throws) or any other failure is only printed, leaving both
	 * combos on their first item.
	 */
	private void initialize()
	{
		this.setSize(262, 271);
		this.setResizable(false);
		this.setContentPane(getJContentPane());
		this.setTitle("Configuração CTFClient");
		this.setDefaultCloseOperation(javax.swing.JFrame.EXIT_ON_CLOSE);
		
		try
		{
			Properties prop = new Properties();
			prop.load(new FileInputStream(PATH_FILE_PERIFERICOS));
			
			// A line written by createConfigPerifericos splits into five parts: class, port and
			// three messages, so split[1] is the port. For example,
			// "...PinBibliotecaCompartilhada,COM3,SEJA BEM VINDO,DIGITE A SENHA,PROCESSANDO..."
			// selects COM3.
			String[] split = prop.getProperty("DRIVE_PIN").split(",");
			if(split.length == 5) this.getComboPortaSerial().setSelectedItem(split[1]);
			 
			split = prop.getProperty("DRIVE_SCANNER").split(",");
			// The scanner line has six parts (class, port, 9600, 8, N, 1), so again split[1] is
			// the port.
			if(split.length == 6) getComboScanner().setSelectedItem(split[1]);
			
		}
		
		catch (FileNotFoundException e) { e.printStackTrace(); } 
		
		catch (IOException e) { e.printStackTrace(); } 
		
		catch (Exception e) { e.printStackTrace();}

	}
	
	/**
	 * Built once; later calls return the same panel. Labels are created here, while fields,
	 * combos, separators and buttons come from their own lazy getters.
	 */
	private JPanel getJContentPane()
	{
		if (jContentPane == null)
		{
			labelPostaScanner = new JLabel();
			labelPostaScanner.setBounds(new Rectangle(141, 152, 83, 15));
			labelPostaScanner.setText("Porta Scanner:");
			labelPorta = new JLabel();
			labelPorta.setBounds(new Rectangle(10, 152, 93, 16));
			labelPorta.setText("Porta Serial (Pin):");
			labelHost = new JLabel();
			labelHost.setBounds(new Rectangle(10, 111, 38, 16));
			labelHost.setText("Host:");
			labelTerminal = new JLabel();
			labelTerminal.setBounds(new Rectangle(10, 54, 87, 16));
			labelTerminal.setText("Terminal (PDV):");
			labelLoja = new JLabel();
			labelLoja.setBounds(new Rectangle(142, 9, 38, 16));
			labelLoja.setText("Loja:");
			labelEstabelecimento = new JLabel();
			labelEstabelecimento.setBounds(new Rectangle(10, 9, 87, 16));
			labelEstabelecimento.setText("Estabelecimento:");
			jContentPane = new JPanel();
			// A null layout means every component must have explicit bounds, which each getter
			// sets.
			jContentPane.setLayout(null);
			jContentPane.add(labelEstabelecimento, null);
			jContentPane.add(labelLoja, null);
			jContentPane.add(labelTerminal, null);
			jContentPane.add(getFieldEstabelecimento(), null);
			jContentPane.add(getFieldLoja(), null);
			jContentPane.add(getFieldTerminal(), null);
			jContentPane.add(labelHost, null);
			jContentPane.add(labelPorta, null);
			jContentPane.add(getFieldHost(), null);
			jContentPane.add(getSeparatorHost(), null);
			jContentPane.add(getSeparatorButton(), null);
			jContentPane.add(getButtonCancelar(), null);
			jContentPane.add(getButtonConfirmar(), null);
			jContentPane.add(getComboPortaSerial(), null);
			jContentPane.add(labelPostaScanner, null);
			jContentPane.add(getComboScanner(), null);
		}
		return jContentPane;
	}

	private JTextField getFieldEstabelecimento()
	{
		if (fieldEstabelecimento == null) 
		{
			fieldEstabelecimento = new JTextField();
			fieldEstabelecimento.setBounds(new Rectangle(10, 29, 103, 20));
			// All four text fields share this frame as KeyListener, and keyTyped tells them apart
			// by source.
			fieldEstabelecimento.addKeyListener(this);
		}
		return fieldEstabelecimento;
	}
	
	private JTextField getFieldLoja()
	{
		if (fieldLoja == null)
		{
			fieldLoja = new JTextField();
			fieldLoja.setLocation(new Point(141, 29));
			fieldLoja.setSize(new Dimension(103, 20));
			fieldLoja.addKeyListener(this);
		}
		return fieldLoja;
	}
	
	private JTextField getFieldTerminal()
	{
		if (fieldTerminal == null)
		{
			fieldTerminal = new JTextField();
			fieldTerminal.setLocation(new Point(10, 74));
			fieldTerminal.setSize(new Dimension(103, 20));
			fieldTerminal.addKeyListener(this);
		}
		return fieldTerminal;
	}

	private JTextField getFieldHost()
	{
		if (fieldHost == null)
		{
			fieldHost = new JTextField();
			fieldHost.setLocation(new Point(10, 128));
			fieldHost.setSize(new Dimension(235, 19));
			fieldHost.addKeyListener(this);
		}
		return fieldHost;
	}
	
	private JSeparator getSeparatorHost()
	{
		if (separatorHost == null)
		{
			separatorHost = new JSeparator();
			separatorHost.setBounds(new Rectangle(9, 100, 240, 10));
		}
		return separatorHost;
	}
	
	private JSeparator getSeparatorButton() 
	{
		if (separatorButton == null)
		{
			separatorButton = new JSeparator();
			separatorButton.setLocation(new Point(11, 198));
			separatorButton.setSize(new Dimension(240, 10));
		}
		return separatorButton;
	}

	private JButton getButtonCancelar()
	{
		if (buttonCancelar == null)
		{
			buttonCancelar = new JButton();
			buttonCancelar.setSize(new Dimension(86, 22));
			buttonCancelar.setBounds(new Rectangle(163, 209, 86, 22));
			buttonCancelar.setText("Cancelar");
			buttonCancelar.setActionCommand("cancelAction");
			// actionPerformed identifies the button by comparing the event source with this field,
			// so the source must be the instance created here.
			buttonCancelar.addActionListener(this);
		}
		return buttonCancelar;
	}

	private JButton getButtonConfirmar()
	{
		if (buttonConfirmar == null)
		{
			buttonConfirmar = new JButton();
			buttonConfirmar.setText("Ok");
			buttonConfirmar.setActionCommand("okAction");
			buttonConfirmar.setSize(new Dimension(86, 22));
			buttonConfirmar.setLocation(new Point(69, 209));
			buttonConfirmar.addActionListener(this);
		}
		return buttonConfirmar;
	}
	
	/**
	 * Overwrites the whole file on every call. Properties.load accepts the space or tab between
	 * key and value as the separator, which is how initialize reads these lines back.
	 */
	private void createConfigPerifericos(String pinPort, String scannerPort) 
	{
		File fileCfg = new File(PATH_FILE_PERIFERICOS);
		
		FileWriter fileWriter;
		
		try
		{
			fileWriter = new FileWriter(fileCfg);
			
			
			fileWriter.write("# Classe que extend Teclado \n");
			fileWriter.write("DRIVE_TECLADO com.fensaro.apitef.devices.generic.TecladoPC\n");
			
			fileWriter.write("# Classe que extend Scanner \n");
			// The scanner line is fixed at 9600,8,N,1 after the port, giving the six comma parts
			// initialize checks for.
			fileWriter.write("DRIVE_SCANNER com.fensaro.apitef.devices.generic.ScannerSerial,"+ scannerPort +",9600,8,N,1\n");
		
			fileWriter.write("# Classe que implementa Display \n");
			fileWriter.write("DRIVE_DISPLAY_OPERADOR com.fensaro.apitef.devices.generic.JPanelDisplay,30,35\n");
			
			fileWriter.write("#Classe que implementa Display \n");
			fileWriter.write("DRIVE_DISPLAY_CLIENTE com.fensaro.apitef.devices.generic.JPanelDisplay,40,35\n");
			
			fileWriter.write("# Classe que extend LeitorCartao \n");
			fileWriter.write("DRIVE_LEITOR_CARTAO	com.fensaro.apitef.devices.emvfull.LeitorCartaoBibliotecaCompartilhada,"+pinPort+",PASSE O CARTAO,SEJA BEM VINDO\n");
			
			fileWriter.write("# Classe que extend PIN \n");
			// Uses the same pin port as the card reader line above, and has the five comma parts
			// initialize checks for.
			fileWriter.write("DRIVE_PIN	com.fensaro.apitef.devices.emvfull.PinBibliotecaCompartilhada,"+pinPort+",SEJA BEM VINDO,DIGITE A SENHA,PROCESSANDO...\n");

			fileWriter.flush();
			fileWriter.close();
		}
		catch (IOException e) { e.printStackTrace(); }
	}
	
	/**
	 * Rewrites the XML from scratch. Only the four entered values vary; the remaining properties
	 * and the port 1996 are written as fixed text.
	 */
	private void createConfigClienteCTF(String estabelecimento, String loja, String terminal, String host)
	{
		File fileCfg = new File(PATH_FILE_PARAMETROS_CTF);
		
		FileWriter fileWriter;
		
		// Brings the values to widths 5, 4 and 3 with '0', the same lengths ConfCTFClientHandler
		// accepts for establishment, store and terminal.
		estabelecimento = StringUtil.completaString(estabelecimento, 5, '0', true);
		loja = StringUtil.completaString(loja, 4, '0', true);
		terminal = StringUtil.completaString(terminal, 3, '0', true);
		
		try
		{
			fileWriter = new FileWriter(fileCfg);
			
			fileWriter.write("<?xml version='1.0' encoding='UTF-8'?> \n");
			
			fileWriter.write("<clientCTF> \n");
			
			fileWriter.write(" <property name='estabelecimento' value='"+estabelecimento+"' /> \n");
			fileWriter.write(" <property name='loja' value='"+loja+"' /> \n");
			fileWriter.write(" <property name='pdv' value='"+ terminal +"' /> \n");
			fileWriter.write(" <property name='numeroSite' value='01' /> \n");
			fileWriter.write(" <property name='numeroPin' value='54987' /> \n");
			fileWriter.write(" <property name='quantidadeVias' value='2'/> \n");
			
			fileWriter.write("   <properties name='ips' beanType='com.fensaro.apitef.config.InetAddress'> \n");
			fileWriter.write("     <bean> \n");
			fileWriter.write("      <property name='host' value='"+ host +"' /> \n");
			fileWriter.write("      <property name='port' value='1996' /> \n");
			fileWriter.write("     </bean> \n");
			fileWriter.write("   </properties> \n");
			
			fileWriter.write("</clientCTF>");
			fileWriter.flush();
			fileWriter.close();
		}
		catch (IOException e) { e.printStackTrace(); }
	}

	/**
	 * Offers COM1 to COM9; a port read from the file that is not in this list is not selected.
	 */
	private JComboBox getComboPortaSerial() 
	{
		if (comboPortaSerial == null) 
		{
			Vector<String> vetor = new Vector<String>();
			vetor.add("COM1");
			vetor.add("COM2");
			vetor.add("COM3");
			vetor.add("COM4");
			vetor.add("COM5");
			vetor.add("COM6");
			vetor.add("COM7");
			vetor.add("COM8");
			vetor.add("COM9");
			comboPortaSerial = new JComboBox<String>(vetor);
			comboPortaSerial.setBounds(new Rectangle(10, 170, 94, 22));
		}
		return comboPortaSerial;
	}

	private JComboBox getComboScanner()
	{
		if (comboScanner == null)
		{
			Vector<String> vetor = new Vector<String>();
			vetor.add("COM1");
			vetor.add("COM2");
			vetor.add("COM3");
			vetor.add("COM4");
			vetor.add("COM5");
			vetor.add("COM6");
			vetor.add("COM7");
			vetor.add("COM8");
			vetor.add("COM9");
			comboScanner = new JComboBox<String>(vetor);
			comboScanner.setSize(new Dimension(94, 22));
			comboScanner.setLocation(new Point(141, 170));
		}
		return comboScanner;
	}
	
	/**
	 * Any exception from setting the look and feel or building the frame ends the program with
	 * status 0 without showing the window.
	 */
	public static void main(String[] args)
	{
		try
		{
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
			
			CTFClientConfigurator cTFClientConfigurator = new CTFClientConfigurator();
			cTFClientConfigurator.setVisible(true);
		}
		
		catch (Exception e) { System.exit(0); }
	}

	public void actionPerformed(ActionEvent actionEvent)
	{
		// chamada do botao Confirmar.
		if (actionEvent.getSource() == buttonConfirmar)
		{
			// Trimmed text must be non-empty in every field; the untrimmed text is what gets
			// written.
			if(getFieldEstabelecimento().getText().trim().length()==0 || 
					getFieldLoja().getText().trim().length()==0  || 
					getFieldTerminal().getText().trim().length()==0 ||
					getFieldHost().getText().trim().length()==0 
					)
			{
				JOptionPane.showMessageDialog(this, "Todos os parametros são de preenchimento obrigatório.");
			}
			else
			{
				createConfigPerifericos((String) getComboPortaSerial().getSelectedItem(), (String) getComboScanner().getSelectedItem());
				createConfigClienteCTF(getFieldEstabelecimento().getText(), getFieldLoja().getText(), getFieldTerminal().getText(), getFieldHost().getText());
				
				// The JVM exits right after both files are written, whether or not either write
				// succeeded, since write errors are only printed.
				System.exit(0);
			}
		}
		
		// chamada do botao Cancelar.
		else if (actionEvent.getSource() == buttonCancelar)
		{
			System.exit(0);
		}
	}

	 /**
	  * For every field except host, only digits, backspace and '.' are let through. In the three
	  * numeric fields, a typed key other than backspace is also dropped once the text reaches the
	  * limit: with "12345" in the establishment field, typing '6' is consumed.
	  */
	 public void keyTyped(KeyEvent evt)
	 {
		if(evt.getSource() != fieldHost)
			if (!Character.isDigit(evt.getKeyChar()) && evt.getKeyChar() != KeyEvent.VK_BACK_SPACE  && evt.getKeyChar() != '.') 
				evt.consume();
			
		if (evt.getSource() == fieldEstabelecimento)
		{
			if (((JTextField) (evt.getSource())).getText().length() == 5 && evt.getKeyChar() != KeyEvent.VK_BACK_SPACE) 
				evt.consume();
		}
		else if (evt.getSource() == fieldLoja) 
		{
			if (((JTextField) (evt.getSource())).getText().length() == 4 && evt.getKeyChar() != KeyEvent.VK_BACK_SPACE ) 
				evt.consume();
		}
		else if (evt.getSource() == fieldTerminal)
		{
			if (((JTextField) (evt.getSource())).getText().length() == 3 && evt.getKeyChar() != KeyEvent.VK_BACK_SPACE ) 
				evt.consume();
		}
	 }
	 
	/**
	 * Empty because only keyTyped is needed, but KeyListener requires all three methods.
	 */
	@Override
	public void keyPressed(KeyEvent e) { }

	@Override
	public void keyReleased(KeyEvent e) { }
	
}
