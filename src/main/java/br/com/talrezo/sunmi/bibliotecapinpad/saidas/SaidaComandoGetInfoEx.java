package br.com.talrezo.sunmi.bibliotecapinpad.saidas;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import br.com.talrezo.sunmi.bibliotecapinpad.definicoes.CodigosRetorno;
import br.com.talrezo.sunmi.bibliotecapinpad.entradas.EntradaComandoGetInfoEx;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Result of an extended info query. It holds the return code, the requested type and exactly one
 * of three payloads, chosen by that type.
 */
public class SaidaComandoGetInfoEx {

	private EntradaComandoGetInfoEx.TipoInfo tipoInfo;
	private CodigosRetorno codigosRetorno;
	private SaidaComandoGetInfo saidaComandoGetInfo;
	private MapaDeChaves mapaDeChaves;
	private VersaoTabelasEMV versaoTabelasEMV;
	/**
	 * Set together with the payload only when the return code is OK; stays null otherwise.
	 */
	private Class type;

	@SuppressWarnings("unchecked")
	public SaidaComandoGetInfoEx(EntradaComandoGetInfoEx.TipoInfo tipoInfo, List<Object> infos, CodigosRetorno codigosRetorno) {
		this.tipoInfo = tipoInfo;
		this.codigosRetorno = codigosRetorno;

		// With any other return code, infos is ignored and every payload field stays null.
		if ( codigosRetorno == CodigosRetorno.OK){
			switch (tipoInfo){
				case INFO_GERAL:
					// Only the first element is read; an empty list throws
					// IndexOutOfBoundsException.
					saidaComandoGetInfo = (SaidaComandoGetInfo) infos.get(0);
					this.type = SaidaComandoGetInfo.class;
					break;
				case INFO_VERSAO_TABELAS_EMV:
					List<String> versoesEMV = new ArrayList<>();
					// Each element is cast to String and removed from infos as it is copied, so
					// the caller's list ends up empty and must be modifiable.
					for( Iterator iterator = infos.iterator(); iterator.hasNext();){
						versoesEMV.add( (String) iterator.next());
						iterator.remove();
					}
					versaoTabelasEMV = new VersaoTabelasEMV(versoesEMV);
					this.type = VersaoTabelasEMV.class;
					break;
				case INFO_KEYMAP_MKDES_PIN:
				case INFO_KEYMAP_MK3DES_PIN:
				case INFO_KEYMAP_MKDES_DATA:
				case INFO_KEYMAP_MK3DES_DATA:
				case INFO_KEYMAP_DUKPTDES_PIN:
				case INFO_KEYMAP_DUKPT3DES_PIN:
				case INFO_KEYMAP_DUKPT3DES_DATA:
					List<InformacaoChave> mapa = new ArrayList<>();
					// Same drain as above; every element must be an InformacaoChave or the cast
					// fails.
					for( Iterator iterator = infos.iterator(); iterator.hasNext();){
						mapa.add( (InformacaoChave) iterator.next());
						iterator.remove();
					}
					mapaDeChaves = new MapaDeChaves(mapa);
					this.type = MapaDeChaves.class;
					break;
				default:
					// Reached only on an OK result, so an unsupported type with an error code is
					// built without complaint.
					throw new IllegalArgumentException("Tipo invalido de informação requisitada!");
			}
		}
	}

	@NonNull
	public EntradaComandoGetInfoEx.TipoInfo obtemTipoInformacao() {
		return tipoInfo;
	}

	@NonNull
	public CodigosRetorno obtemResultadoOperacao() {
		return codigosRetorno;
	}

	@Nullable
	@SuppressWarnings("unchecked")
	public <T> T obtemInformacoes(Class<T> classe) {
		if (type == null) {
			return null;
		}
		// Picks the payload by tipoInfo; type.cast checks it against the class recorded in the
		// constructor.
		switch (tipoInfo){
			case INFO_GERAL:
				return (T) type.cast(saidaComandoGetInfo);
			case INFO_VERSAO_TABELAS_EMV:
				return (T) type.cast(versaoTabelasEMV);
			case INFO_KEYMAP_MKDES_PIN:
			case INFO_KEYMAP_MK3DES_PIN:
			case INFO_KEYMAP_MKDES_DATA:
			case INFO_KEYMAP_MK3DES_DATA:
			case INFO_KEYMAP_DUKPTDES_PIN:
			case INFO_KEYMAP_DUKPT3DES_PIN:
			case INFO_KEYMAP_DUKPT3DES_DATA:
				return (T) type.cast(mapaDeChaves);
			default:
				throw new IllegalStateException("Tipo de informação impossível de ser requisitado");
		}
	}

	public static class VersaoTabelasEMV {
		private List<String> versaoTabelasEMV;

		/**
		 * Keeps the given list without copying it.
		 */
		public VersaoTabelasEMV(List<String> versaoTabelasEMV) {
			this.versaoTabelasEMV = versaoTabelasEMV;
		}

		public List<String> obtemVersaoTabelasEMV() {
			return versaoTabelasEMV;
		}
	}

	public static class MapaDeChaves {
		private List<InformacaoChave> listaMapaChaves;

		/**
		 * Construtor padrão
		 *
		 * @param listaMapaChaves List of InformacaoChave class
		 */
		public MapaDeChaves(List<InformacaoChave> listaMapaChaves) {
			this.listaMapaChaves = listaMapaChaves;
		}

		/**
		 * Recupera o mapa de chaves
		 *
		 * @return List of InformacaoChave
		 */
		public List<InformacaoChave> obtemListaMapaChaves() {
			return listaMapaChaves;
		}
	}

	public static class InformacaoChave {

		/**
		 * Stays null until informaKSN is called.
		 */
		private byte[] KSN;

		private StatusChave statusChave;

		/**
		 * retorna  status da chave
		 *
		 * @return StatusChave referente à chave
		 */
		@NonNull
		public StatusChave obtemStatusChave() {
			return statusChave;
		}

		/**
		 * Retorna o KSN referente à chave caso o {@code status == StatusChave.CHAVE_PRESENTE}
		 *
		 * @return byte[] representando o KSN
		 */
		@Nullable
		public byte[] obtemKSN() {
			return KSN;
		}

		/**
		 * Informa o status da chave
		 *
		 * @param statusChave StatusChave referente à chave
		 */
		public void informaStatusChave(StatusChave statusChave) {
			this.statusChave = statusChave;
		}

		/**
		 * Informa o KSN referente à chave caso o {@code status == StatusChave.CHAVE_PRESENTE}
		 *
		 * @param KSN byte[] representando o KSN
		 */
		public void informaKSN(byte[] KSN) {
			this.KSN = KSN;
		}

		/**
		 * Status da chave
		 */
		public enum StatusChave {
			/**
			 * Chave ausente na posição informada
			 */
			CHAVE_AUSENTE,
			/**
			 * Chave presente na posição informada
			 */
			CHAVE_PRESENTE,
			/**
			 * Slot de chave não suportado pelo pinpad
			 */
			POSICAO_NAO_SUPORTADA,

		}
	}
}
