package co.kr.veldazo.sled;

class SerProtocol extends BaseProtocol {
}
