/*
 * Builds a fixed-size modal dialog that shows read-only text in a tab and lets the user choose
 * print, confirm or undo. Each component is created lazily by its getter on first request; the
 * constructor's call to initialize reaches all of them through getJPanel, so later getter calls
 * return the same instances. Each button stores its constant in option and disposes the dialog.
 * Because the dialog is modal, setVisible(true) returns only after that, and getOption then tells
 * the caller which button ended it.
 */
package com.fensaro.ctfclient.tools.util;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.HeadlessException;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;

public class DialogResumo extends JDialog {
    
    
    private static final long serialVersionUID = 1L;
    
    /**
     * Values written to option by the three buttons; option stays 0 until one of them is pressed.
     */
    public static final int OPT_IMPRIME = 1;
    public static final int OPT_CONFIRMAR = 2;
    public static final int OPT_DESFAZER = 3;

    private JPanel jPanel = null;
    private JButton btnImprimir = null;
    private JButton btnDesfazer = null;
    private JButton btnConfirmar = null;
    private JTabbedPane jTabbedPane = null;
    private JPanel jPanel1 = null;
    private JTextArea txtResumo = null;
    private JTextArea txtObs = null;
    /**
     * Written by the button handlers and read back through getOption once the modal dialog
     * returns; setOption can reset it before the dialog is shown again.
     */
    private int option = 0;
    
    /**
     * @throws HeadlessException
     */
    public DialogResumo() throws HeadlessException {
        super();
        // The window's close control is ignored, so the user has to leave through one of the
        // buttons and option is always set on exit.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        initialize();
    }

    /**
     * This method initializes jPanel
     * 
     * @return javax.swing.JPanel
     */
    private JPanel getJPanel() {
        if (jPanel == null) {
            jPanel = new JPanel();
            // With a null layout each child is placed only by its own setBounds call; the buttons
            // sit below the tab pane at y 423, and moving any of them means editing its bounds by
            // hand.
            jPanel.setLayout(null);
            jPanel.add(getBtnImprimir(), null);
            jPanel.add(getBtnDesfazer(), null);
            jPanel.add(getJTabbedPane(), null);
            jPanel.add(getBtnConfirmar(), null);
        }
        return jPanel;
    }

    /**
     * This method initializes btnImprimir
     * 
     * @return javax.swing.JButton
     */
    public JButton getBtnImprimir() {
        if (btnImprimir == null) {
            btnImprimir = new JButton();
            btnImprimir.setBounds(23, 423, 94, 38);
            btnImprimir.setName("");
            btnImprimir.setText("Imprimir");
            btnImprimir.addActionListener(new ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    // This records OPT_IMPRIME.
                    option = OPT_IMPRIME;
                    // Disposing hides the dialog and releases the blocked setVisible(true) call,
                    // so the caller can read option straight afterwards.
                    dispose();
                }
            });
        }
        return btnImprimir;
    }

    /**
     * This method initializes btnDesfazer
     * 
     * @return javax.swing.JButton
     */
    public JButton getBtnDesfazer() {
        if (btnDesfazer == null) {
            btnDesfazer = new JButton();
            btnDesfazer.setBounds(228, 423, 94, 38);
            btnDesfazer.setText("Desfazer");
            btnDesfazer.addActionListener(new ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    option = OPT_DESFAZER;
                    dispose();
                }
            });
        }
        return btnDesfazer;
    }

    /**
     * This method initializes btnConfirmar
     * 
     * @return javax.swing.JButton
     */
    public JButton getBtnConfirmar() {
        if (btnConfirmar == null) {
            btnConfirmar = new JButton();
            btnConfirmar.setText("Confirmar");
            btnConfirmar.setBounds(126, 423, 94, 39);
            btnConfirmar.addActionListener(new ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    option = OPT_CONFIRMAR;
                    dispose();
                }
            });
        }
        return btnConfirmar;
    }

    /**
     * This method initializes jTabbedPane
     * 
     * @return javax.swing.JTabbedPane
     */
    private JTabbedPane getJTabbedPane() {
        if (jTabbedPane == null) {
            jTabbedPane = new JTabbedPane();
            // The tab pane covers x 9 to 329 and y 9 to 414, which leaves room for the button row
            // starting at y 423 inside the 349 by 501 window.
            jTabbedPane.setBounds(9, 9, 320, 405);
            jTabbedPane.addTab("Comprovantes", null, getJPanel1(), null);
        }
        return jTabbedPane;
    }

    /**
     * This method initializes jPanel1
     * 
     * @return javax.swing.JPanel
     */
    public JPanel getJPanel1() {
        if (jPanel1 == null) {
            jPanel1 = new JPanel();
            jPanel1.setLayout(new BorderLayout());
            // The scroll pane lets long text scroll, and under BorderLayout the layout manager
            // sizes the text area, overriding its own setBounds.
            jPanel1.add(new JScrollPane(getTxtResumo()), BorderLayout.CENTER);
        }
        return jPanel1;
    }

    /**
     * This method initializes txtResumo
     * 
     * @return javax.swing.JTextArea
     */
    public JTextArea getTxtResumo() {
        if (txtResumo == null) {
            txtResumo = new JTextArea();
            txtResumo.setEditable(false);
            txtResumo.setBounds(12, 6, 289, 362);
            // A fixed-width font keeps text laid out in columns aligned.
            txtResumo.setFont(new Font("Courier New", Font.PLAIN, 12));
        }
        return txtResumo;
    }

    /**
     * This method initializes txtObs
     * 
     * @return javax.swing.JTextArea
     */
    public JTextArea getTxtObs() {
        if (txtObs == null) {
            txtObs = new JTextArea();
            txtObs.setEditable(false);
            txtObs.setBounds(12, 6, 289, 362);
        }
        return txtObs;
    }

    /**
     * This method initializes this
     * 
     */
    private void initialize() {
        this.setResizable(false);
        // This first call to getJPanel builds the whole component tree, so every component exists
        // before callers use the public getters.
        this.setContentPane(getJPanel());
        this.setSize(349, 501);
        this.setTitle("");
        // Being modal makes setVisible(true) block the calling thread until a button disposes the
        // dialog.
        this.setModal(true);
    }

    /**
     * @return the option
     */
    public int getOption() {
        return option;
    }

    /**
     * @param option
     *            the option to set
     */
    public void setOption(int option) {
        this.option = option;
    }

}
