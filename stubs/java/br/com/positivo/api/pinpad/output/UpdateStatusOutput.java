// Stand-in for the Positivo terminal pinpad API: the progress of a pinpad update.
package br.com.positivo.api.pinpad.output;

public class UpdateStatusOutput {
}
