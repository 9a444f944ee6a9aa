package com.fensaro.ctfclient.apitef;

import com.fensaro.ctfclient.apitef.annotation.SubCampo;

import java.io.File;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class ApitefJNI extends ApitefDefault {

	private static Logger logger = LogManager.getLogger(Apitef.class);

	static {
		System.loadLibrary(ARQ_DLL_TEF);
	}

	public ApitefJNI(String path, int versaoPathTerminal, boolean capturaMenus, int splitPrinterLines, String captureSystem) {
		super(path, versaoPathTerminal, capturaMenus, splitPrinterLines, captureSystem);
	}

	@Override
	protected int getCupomTEF(IdentApiTefC i, EntradaApiTefC e, SaidaApiTefC s) {

		Field[] entradaFields = e.getClass().getDeclaredFields();
		Map<String, Field> entrada = new HashMap<String, Field>();
		for(Field f : entradaFields) {
			if(f.isAnnotationPresent(SubCampo.class)) {
				SubCampo anotacao = f.getAnnotation(SubCampo.class);
				f.setAccessible(true);
				entrada.put(anotacao.codigo(), f);
			}
		}

		Field[] saidaFields = s.getClass().getDeclaredFields();
		Map<String, Field> saida = new HashMap<String, Field>();
		for(Field f : saidaFields) {
			if(f.isAnnotationPresent(SubCampo.class)) {
				SubCampo anotacao = f.getAnnotation(SubCampo.class);
				f.setAccessible(true);
				saida.put(anotacao.codigo(), f);
			}
		}

		oper8 = prepararOper8(i, e);
		StringBuilder subcampos = new StringBuilder();

		try {
			Field e0048 = entrada.get("0048");
			SubCampo a0048 = e0048.getAnnotation(SubCampo.class);
			String f0048 = stringUtil.formataSubCampo(a0048, e0048, e);
			if(f0048 != null) {
				subcampos.append(f0048);
			}

			Field e0120 = entrada.get("0120");
			SubCampo a0120 = e0120.getAnnotation(SubCampo.class);
			String f0120 = stringUtil.formataSubCampo(a0120, e0120, e);
			if(f0120 != null) {
				subcampos.append(f0120);
			}

			Field s0083 = saida.get("0083");
			SubCampo a0083 = s0083.getAnnotation(SubCampo.class);
			String f0083 = stringUtil.formataSubCampo(a0083, s0083, s);
			if(f0083 != null) {
				subcampos.append(f0083);
			}

			Field s0084 = saida.get("0084");
			SubCampo a0084 = s0084.getAnnotation(SubCampo.class);
			String f0084 = stringUtil.formataSubCampo(a0084, s0084, s);
			if(f0084 != null) {
				subcampos.append(f0084);
			}

			Field s0157 = saida.get("0157");
			SubCampo a0157 = s0157.getAnnotation(SubCampo.class);
			String f0157 = stringUtil.formataSubCampo(a0157, s0157, s);
			if(f0157 != null) {
				subcampos.append(f0157);
			}

			Field s0162 = saida.get("0162");
			SubCampo a0162 = s0162.getAnnotation(SubCampo.class);
			String f0162 = stringUtil.formataSubCampo(a0162, s0162, s);
			if(f0162 != null) {
				subcampos.append(f0162);
			}

			Field s0164 = saida.get("0164");
			SubCampo a0164 = s0164.getAnnotation(SubCampo.class);
			String f0164 = stringUtil.formataSubCampo(a0164, s0164, s);
			if(f0164 != null) {
				subcampos.append(f0164);
			}

			Field s0165 = saida.get("0165");
			SubCampo a0165 = s0165.getAnnotation(SubCampo.class);
			String f0165 = stringUtil.formataSubCampo(a0165, s0165, s);
			if(f0165 != null) {
				subcampos.append(f0165);
			}
		} catch(Exception ex) {
			logger.error("erro ao formatar cupom", ex);
		}

		byte[] bytes = subcampos.toString().getBytes();
		byte[] b = new byte[bytes.length + 100];
		System.arraycopy(bytes, 0, b, 0, bytes.length);

		Request r = new Request();
		r.setOper8(new String(oper8));
		r.setInput(new String(b) + '\u0000');

		preparaPath(i, r);

		return getCupomTEF2(r);
	}

	@Override
	protected SaidaApiTefC solicitacaoTEF(IdentApiTefC i, EntradaApiTefC e) {

		oper8 = prepararOper8(i, e);
		subcampos = serializadorEntradaApitef.prepararSubCampo(e);

		Request r = new Request();
		r.setOper8(new String(oper8));
		r.setInput(new String(subcampos) + '\u0000');

		preparaPath(i, r);

		Response resposta = solicitacaoTEF2(r);
		String ret = stringUtil.completaString(resposta.getRet() + "", 2, '0', true);
		String erro = stringUtil.completaString(resposta.getErro() + "", 4, '0', true);

		if(resposta.getOutput() != null) {
			output = resposta.getOutput().getBytes();
		} else {
			output = "".getBytes();
		}

		return preparaSaidaApiteC(e.getOperacao(), ret.getBytes(), erro.getBytes(), output);
	}

	@Override
	protected SaidaApiTefC confirmacaoTEF(IdentApiTefC i, EntradaApiTefC e) {

		oper8 = prepararOper8(i, e);
		subcampos = serializadorEntradaApitef.prepararSubCampo(e);

		Request r = new Request();
		r.setOper8(new String(oper8));
		r.setInput(new String(subcampos) + '\u0000');

		preparaPath(i, r);

		Response resposta = confirmacaoTEF2(r);
		String ret = stringUtil.completaString(resposta.getRet() + "", 2, '0', true);
		String erro = stringUtil.completaString(resposta.getErro() + "", 4, '0', true);

		if(resposta.getOutput() != null) {
			output = resposta.getOutput().getBytes();
		} else {
			output = "".getBytes();
		}

		return preparaSaidaApiteC(e.getOperacao(), ret.getBytes(), erro.getBytes(), output);
	}

	@Override
	protected SaidaApiTefC desfazimentoTEF(IdentApiTefC i, EntradaApiTefC e) {

		oper8 = prepararOper8(i, e);
		subcampos = serializadorEntradaApitef.prepararSubCampo(e);

		Request r = new Request();
		r.setOper8(new String(oper8));
		r.setInput(new String(subcampos) + '\u0000');

		preparaPath(i, r);

		Response resposta = desfazimentoTEF2(r);
		String ret = stringUtil.completaString(resposta.getRet() + "", 2, '0', true);
		String erro = stringUtil.completaString(resposta.getErro() + "", 4, '0', true);

		if(resposta.getOutput() != null) {
			output = resposta.getOutput().getBytes();
		} else {
			output = "".getBytes();
		}

		return preparaSaidaApiteC(e.getOperacao(), ret.getBytes(), erro.getBytes(), output);
	}

	@Override
	protected SaidaApiTefC getTransactionNumberTEF(IdentApiTefC i, EntradaApiTefC e) {

		Response resp = getTransactionNumberTEF2();

		String erro = stringUtil.completaString(resp.getErro() + "", 4, '0', true);

		if(resp.getOutput() != null) {
			output = resp.getOutput().getBytes();
		} else {
			output = "".getBytes();
		}

		SaidaApiTefC s = new SaidaApiTefC();
		s.num_trans(Integer.parseInt(new String(output)));
		s.setCodigoErro(Integer.parseInt(erro));

		if(!s.getCodigoErro().equals("0000"))
			s.setRetorno(1);

		return s;
	}

	private void preparaPath(IdentApiTefC i, Request r) {

		if(getPath() != null) {
			int substringNsu = (getVersaoPathTerminal() == 1) ? 0 : 1;
			String caminhoPath = getPath() + i.getNumeroEstabelecimento().substring(substringNsu) + i.getNumeroLoja() + "." + i.getNumeroPdv() + File.separator;
			r.setPath(caminhoPath);
			File f = new File(caminhoPath);
			if(!f.exists()) f.mkdir();
		}
	}

	private native int getCupomTEF2(Request r);

	private native Response solicitacaoTEF2(Request r);

	private native Response confirmacaoTEF2(Request r);

	private native Response desfazimentoTEF2(Request r);

	private native Response getTransactionNumberTEF2();
}
