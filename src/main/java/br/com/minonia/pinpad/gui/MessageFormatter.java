/*
 * Builds the text the pinpad shows for PIN entry from an amount and an optional message.
 * passwordMessage formats the amount through formatAmount and then either puts it into the given
 * message or composes a label, the amount and "Senha:".
 */
package br.com.minonia.pinpad.gui;

import br.com.minonia.model.constants.AmountType;

import com.fensaro.ctfclient.servicos.CTFClientCore;
import com.fensaro.ctfclient.tools.util.StringUtil;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class MessageFormatter {
	private static final String CTF_AMOUNT_TOKEN = "%valor%";
	private static final Logger logger = LogManager.getLogger(CTFClientCore.class);
	
	/**
	 * When a pinMessage is given, the %valor% token is replaced only if the amount formatted and
	 * is greater than zero; otherwise the message is returned unchanged. Without a pinMessage, a
	 * 16-character amount (the width formatAmount uses for long financial values) is shown with no
	 * label, and shorter ones get "Valor" or "Pontos" in front.
	 */
	public String passwordMessage(BigDecimal amount, String pinMessage, AmountType amountType){
		String msg = "";
		String formatedAmount = formatAmount(amount, amountType);
		if(pinMessage != null){
			msg = pinMessage;
			if(formatedAmount!= null && (amount.compareTo(new BigDecimal(0)) == 1)){
				msg = formatCTFMessage(pinMessage, formatedAmount);
			}
		} else {
			if(formatedAmount!= null){
				if(formatedAmount.length() == 16) {
					msg += formatedAmount;
				} else if(amountType.equals(AmountType.FINANCIAL)){
					msg += "Valor"+formatedAmount; 
				} else {
					msg += "Pontos"+formatedAmount;
				}
			}
			msg += "Senha:";
		}
		return msg;
	}
	
	
	/**
	 * Quando a mensagem é do tipo Valor/Pontos, ele espera que seja enviado o token %valor%
	 * Este será substituído pelo conteúdo correto.
	 */
	private String formatCTFMessage(String pinMessage, String formatedAmount){
		String msgToReturn = pinMessage;
		if(pinMessage.contains(CTF_AMOUNT_TOKEN)){
			msgToReturn = pinMessage.replace(CTF_AMOUNT_TOKEN, formatedAmount);
		} else {
			logger.warn("Token ("+CTF_AMOUNT_TOKEN+") não encontrado no display do Pinpad respondido pelo CTF. Retorno: ("+pinMessage+")");
		}
		return msgToReturn;
	}
	
	/**
	 * Financial amounts use Brazilian formatting with two decimals and grouping, so 1234.5 becomes
	 * "1.234,50". Text of up to 10 characters is padded to 11, and longer text to 16. Points are
	 * printed without decimals and padded to 10, or to 15 once they pass 9 digits.
	 */
	private String formatAmount(BigDecimal amount, AmountType amountType) {
		String defaultSpacing = "          "; 
		switch (amountType){
			case POINTS:
				String pointAmount = amount.setScale(0).toString();
				return StringUtil
						.completaString(pointAmount, (pointAmount.length() > 9 ? 15: defaultSpacing.length()), ' ', 3);
			case FINANCIAL:
				if(amount != null){
					String amountFormated = getNumberFormatter(new Locale("pt", "BR"), 2, true).format(amount);
					return StringUtil.completaString(amountFormated,
							(amountFormated.length() > defaultSpacing.length() ? 16 : defaultSpacing.length() +1), ' ', 3);
				} else {
					return null;
				}
			default:
				return null;
		}
	}
	
	
	private NumberFormat getNumberFormatter(Locale locale, int minimumFractionDigits, boolean groupingUsed) {
		NumberFormat nf = DecimalFormat.getInstance(locale);
		nf.setMinimumFractionDigits(minimumFractionDigits);
		nf.setGroupingUsed(groupingUsed);
		
		return nf;
	}
}
