package com.valnotix.NLP3.utils;

import java.awt.event.ActionEvent;

/**
 * LicenseDialog java class.<br>
 * 
 * <h4>Description</h4>
 * Modal dialog that {@link License#EvaluateLicense} opens when the stored
 * instance does not validate. It shows the product and installation ids,
 * takes an activation key, stores it and checks the instance again.
 */
public class LicenseDialog extends javax.swing.JDialog implements
		java.awt.event.ActionListener {

	/**
	 * The product being activated.
	 */
	private final String product;

	/**
	 * True once a stored key makes the instance validate.
	 */
	private boolean activated = false;

	// Variables declaration
	private javax.swing.JButton bActivate;
	private javax.swing.JButton bCancel;
	private javax.swing.JLabel lInstallId;
	private javax.swing.JLabel lKey;
	private javax.swing.JLabel lProduct;
	private javax.swing.JLabel lProductId;
	private javax.swing.JTextField tInstallId;
	private javax.swing.JTextField tKey;
	private javax.swing.JTextField tProduct;
	private javax.swing.JTextField tProductId;

	// End of variables declaration

	/**
	 * Creates the dialog and shows it. It is modal, so the constructor returns
	 * once the dialog is closed, and IsActivated then tells the outcome.
	 * 
	 * @param parent
	 *            The owner frame, or null.
	 * @param product
	 *            The product name.
	 */
	public LicenseDialog(final java.awt.Frame parent, final String product) {
		super(parent, true);
		this.product = product;
		initComponents();

		this.tProduct.setText(product);
		this.tProductId.setText(License.GetProductId(product));
		this.tInstallId.setText(License.GetInstallationId(product));

		this.setLocationRelativeTo(parent);
		this.setVisible(true);
	}

	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	private void initComponents() {

		this.lProduct = new javax.swing.JLabel();
		this.tProduct = new javax.swing.JTextField();
		this.lProductId = new javax.swing.JLabel();
		this.tProductId = new javax.swing.JTextField();
		this.lInstallId = new javax.swing.JLabel();
		this.tInstallId = new javax.swing.JTextField();
		this.lKey = new javax.swing.JLabel();
		this.tKey = new javax.swing.JTextField();
		this.bActivate = new javax.swing.JButton();
		this.bCancel = new javax.swing.JButton();

		// Closing the window is the same as cancelling: activated stays false.
		this.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		this.setTitle("Ενεργοποίηση προϊόντος");
		this.setResizable(false);

		this.lProduct.setFont(new java.awt.Font("Tahoma", 1, 12));
		this.lProduct.setForeground(new java.awt.Color(51, 0, 102));
		this.lProduct.setText("Προϊόν:");

		this.lProductId.setFont(new java.awt.Font("Tahoma", 1, 12));
		this.lProductId.setForeground(new java.awt.Color(51, 0, 102));
		this.lProductId.setText("Κωδικός προϊόντος:");

		this.lInstallId.setFont(new java.awt.Font("Tahoma", 1, 12));
		this.lInstallId.setForeground(new java.awt.Color(51, 0, 102));
		this.lInstallId.setText("Κωδικός εγκατάστασης:");

		this.lKey.setFont(new java.awt.Font("Tahoma", 1, 12));
		this.lKey.setForeground(new java.awt.Color(51, 0, 102));
		this.lKey.setText("Κλειδί ενεργοποίησης:");

		// The ids are shown read-only, so the user can copy them to ask for a key.
		this.tProduct.setEditable(false);
		this.tProductId.setEditable(false);
		this.tInstallId.setEditable(false);
		this.tKey.setColumns(30);

		this.bActivate.setText("Ενεργοποίηση");
		this.bActivate.addActionListener(this);
		this.bCancel.setText("Άκυρο");
		this.bCancel.addActionListener(this);
		this.getRootPane().setDefaultButton(this.bActivate);

		final javax.swing.GroupLayout layout = new javax.swing.GroupLayout(
				this.getContentPane());
		this.getContentPane().setLayout(layout);
		layout.setAutoCreateGaps(true);
		layout.setAutoCreateContainerGaps(true);
		layout.setHorizontalGroup(layout.createParallelGroup(
				javax.swing.GroupLayout.Alignment.TRAILING)
				.addGroup(layout.createSequentialGroup()
						.addGroup(layout.createParallelGroup(
								javax.swing.GroupLayout.Alignment.LEADING)
								.addComponent(this.lProduct)
								.addComponent(this.lProductId)
								.addComponent(this.lInstallId)
								.addComponent(this.lKey))
						.addGroup(layout.createParallelGroup(
								javax.swing.GroupLayout.Alignment.LEADING)
								.addComponent(this.tProduct)
								.addComponent(this.tProductId)
								.addComponent(this.tInstallId)
								.addComponent(this.tKey)))
				.addGroup(layout.createSequentialGroup()
						.addComponent(this.bActivate)
						.addComponent(this.bCancel)));
		layout.setVerticalGroup(layout.createSequentialGroup()
				.addGroup(layout.createParallelGroup(
						javax.swing.GroupLayout.Alignment.BASELINE)
						.addComponent(this.lProduct)
						.addComponent(this.tProduct))
				.addGroup(layout.createParallelGroup(
						javax.swing.GroupLayout.Alignment.BASELINE)
						.addComponent(this.lProductId)
						.addComponent(this.tProductId))
				.addGroup(layout.createParallelGroup(
						javax.swing.GroupLayout.Alignment.BASELINE)
						.addComponent(this.lInstallId)
						.addComponent(this.tInstallId))
				.addGroup(layout.createParallelGroup(
						javax.swing.GroupLayout.Alignment.BASELINE)
						.addComponent(this.lKey)
						.addComponent(this.tKey))
				.addPreferredGap(
						javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
				.addGroup(layout.createParallelGroup(
						javax.swing.GroupLayout.Alignment.BASELINE)
						.addComponent(this.bActivate)
						.addComponent(this.bCancel)));

		this.pack();
	}// end of initComponents

	/**
	 * Activate stores the key and checks the instance again; Cancel leaves it
	 * not activated. Either closes the dialog.
	 * 
	 * @param e
	 *            The action event object.
	 */
	public void actionPerformed(final ActionEvent e) {
		if (e.getSource() == this.bActivate) {
			License.PutActivationKey(this.product, this.tKey.getText().trim());
			this.activated = License.ValidateInstance(this.product);
		}
		this.dispose();
	}

	/**
	 * @return True if the product was activated through this dialog.
	 */
	public boolean IsActivated() {
		return this.activated;
	}
}
