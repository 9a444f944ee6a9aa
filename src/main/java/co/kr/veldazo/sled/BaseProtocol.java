package co.kr.veldazo.sled;

abstract class BaseProtocol {
}
