package de.mibetix.launcher.utils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.WindowConstants;

/**
 * A modal message over a plate. Subclasses paint a heading and a message into the area x 25 to
 * 380, y 50 to 102; the "OK" button below closes it.
 */
public class Popup extends JDialog implements ActionListener {

	private static final long serialVersionUID = 1L;

	public Popup(Plate plate) {
		super(plate, plate.getTitle(), true);

		super.getContentPane().setLayout(null);
		super.getContentPane().setBackground(new Color(255, 255, 255));
		super.getContentPane().setPreferredSize(new Dimension(405, 160));

		ActionButton bClose = new ActionButton("OK");
		bClose.setOpaque(true);
		bClose.addActionListener(this);
		bClose.setForeground(new Color(255, 255, 255));
		bClose.setBackground(new Color(38, 38, 38));
		bClose.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, new Color(255, 255, 255)));
		bClose.setBounds(152, 115, 100, 30);
		super.getContentPane().add(bClose);
		super.getRootPane().setDefaultButton(bClose);

		super.setResizable(false);
		super.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		super.pack();
		super.setLocationRelativeTo(plate);
	}

	public void actionPerformed(ActionEvent e) {
		super.dispose();
	}

}
