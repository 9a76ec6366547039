/*
 * Worker whose work step creates and returns a new JLabel on each call, keeping the certification
 * path panel given at construction.
 */
package hu.telvilia.cryptosigno.app.common.gui;

import javax.swing.JLabel;

import telvilia.ext.Worker;

class PathLabelWorker
	extends Worker {

	final CertificateViewerPanel$CertificationPathPanel panel;

	PathLabelWorker(CertificateViewerPanel$CertificationPathPanel panel) {
		super();
		this.panel = panel;
	}

	protected Object doWork() {
		JLabel label;
		label = new JLabel("");
		return label;
	}
}
