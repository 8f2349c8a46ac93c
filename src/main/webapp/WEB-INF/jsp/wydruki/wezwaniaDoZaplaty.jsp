<h1>Wezwania do zapłaty (rok ${rok.numer})</h1>
<form:form modelAttribute="wezwaniaDoZaplaty" action="${s}/wydruki/wezwaniaDoZaplaty">
	<form:errors path="*" element="div"/>
	<p>Dla lokatorów z należnością co najmniej: <form:input path="minimalnaKwotaNaleznosci"/> <form:errors path="minimalnaKwotaNaleznosci"/></p>
	<%@ include file="format.jspf" %>
</form:form>
